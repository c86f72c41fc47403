/*
 * Deletes backup files and reports each outcome: code 14 for every name in the result's "success"
 * list, code 15 for every name in "fail", then one code 16. A null result Bundle produces only
 * code 16.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Bundle;
import android.os.Handler;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;

import java.util.List;

import lombok.SneakyThrows;

public final class DelBackupRequest extends CloudRequest {
    public DelBackupRequest(IProcessor processor, Handler.Callback callback, int requestId) {
        super(processor, callback, requestId);
    }

    @Override
    @SneakyThrows
    public void execute() {
        // With a null processor or after cancellation, no message is sent at all, not even 16.
        if (processor != null && !cancelled) {
            try {
                Bundle bundle = processor.process();
                if (bundle == null) {
                    sendMessage(16, 0, 0, null, null);
                    return;
                }
                // A missing list comes back null and is skipped, so a Bundle with neither key
                // still ends with a single 16.
                List<String> succList = BundleUtils.getSafeStringArrayList(bundle, "success");
                if (succList != null) {
                    for (String name : succList) {
                        sendMessage(14, 0, 0, name, null);
                    }
                }
                List<String> failList = BundleUtils.getSafeStringArrayList(bundle, "fail");
                if (failList != null) {
                    for (String name : failList) {
                        sendMessage(15, 0, 0, name, null);
                    }
                }
                sendMessage(16, 0, 0, null, null);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtil.logError("ReqDelBackup", "doRequest found array index out of bounds.");
            }
        }
    }
}
