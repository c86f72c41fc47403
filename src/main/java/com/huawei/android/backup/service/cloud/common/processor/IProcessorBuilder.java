/*
 * A factory for the processors of one storage backend. CloudRequestManager keeps one builder per
 * storage type and calls these methods to build the processor for each kind of request. Before
 * createUserAuthProcessor, the manager calls setUserId with the user id taken from the auth
 * parameters.
 */
package com.huawei.android.backup.service.cloud.common.processor;

import android.content.Context;

public interface IProcessorBuilder {
    IProcessor createClearCancelFlagProcessor();

    IProcessor createDelBackupProcessor(Context context, String[] names);

    IProcessor createDownloadProcessor(Context context, String name, String path, String[] names, boolean enabled);

    IProcessor createGetContactIconProcessor(Context context, String name, String path, boolean enabled);

    IProcessor createListBackupProcessor(Context context, String path);

    IProcessor createQueryStorageInfoProcessor(Context context);

    IProcessor createUserAuthProcessor(Context context, String authName, String authToken);

    IProcessor createVerifyNameProcessor(Context context, String name, boolean enabled);

    boolean isAuth(String userId);

    void setUserId(String userId);
}
