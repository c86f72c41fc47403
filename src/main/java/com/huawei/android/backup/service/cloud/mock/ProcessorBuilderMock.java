package com.huawei.android.backup.service.cloud.mock;

import android.content.Context;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;
import com.huawei.android.backup.service.cloud.common.processor.IProcessorBuilder;
import com.huawei.android.backup.service.cloud.common.request.CloudRequestManager;

/**
 * Mock processor builder, every factory method returns null
 *
 */
public class ProcessorBuilderMock implements IProcessorBuilder {
    static {
        // The static block registers this builder under key -1 when the class is initialized, so
        // registration depends on something loading this class first.
        CloudRequestManager.registerBuilder(-1, new ProcessorBuilderMock());
    }

    /**
     * Get the restore list process
     *
     * @param context Context
     * @param userID String
     * @return Processor
     */
    @Override
    public IProcessor createListBackupProcessor(Context context, String userID) {
        // Every factory method in this builder returns null, so any caller that may get this
        // builder has to check the processor before using it.
        return null;
    }

    /**
     * Create a download processor
     *
     * @param context Context
     * @param srcUserId String
     * @param dstUserId String
     * @param fileNames String[]
     * @param isPlainText boolean
     * @return Processor
     */
    @Override
    public IProcessor createDownloadProcessor(Context context, String srcUserId, String dstUserId, String[] fileNames,
            boolean isPlainText) {
        return null;
    }

    /**
     * Create a clear cancel flag processor
     *
     * @return Processor
     */
    @Override
    public IProcessor createClearCancelFlagProcessor() {
        return null;
    }

    /**
     * Create a user auth processor
     *
     * @param context Context
     * @param userAccount String
     * @param userID String
     * @return Processor
     */
    @Override
    public IProcessor createUserAuthProcessor(Context context, String userAccount, String userID) {
        return null;
    }

    @Override
    public IProcessor createQueryStorageInfoProcessor(Context context) {
        return null;
    }

    /**
     * Create a verify name processor
     *
     * @param context Context
     * @param userId Current account
     * @param expectedFlag boolean
     * @return Processor
     */
    @Override
    public IProcessor createVerifyNameProcessor(Context context, String userId, boolean expectedFlag) {
        return null;
    }

    /**
     * Create a delete backup processor
     *
     * @param pathsToDelete paths need to be delete
     * @return Processor
     */
    @Override
    public IProcessor createDelBackupProcessor(Context context, String[] pathsToDelete) {
        return null;
    }

    @Override
    public IProcessor createGetContactIconProcessor(Context context, String displayName, String path,
                                                    boolean isGotoStatic) {
        return null;
    }

    /**
     * Check whether the account is authorized
     *
     * @param userAccount String
     * @return boolean
     */
    @Override
    public boolean isAuth(String userAccount) {
        // Always reports the account as not authorized, whatever is passed.
        return false;
    }

    /**
     * Set the user ID for the current user
     *
     * @param userId String
     */
    @Override
    public void setUserId(String userId) {}
}
