/*
 * Static helpers for the event pipeline that turn an outcome into a numeric result code, encrypt
 * or compress a request body, and save events while reporting the outcome through a
 * ResultCallback. They also look up per-tag server config, retry state, storage and network policy
 * in CacheRegistry.INSTANCE. A save exception is caught and becomes a failure code plus a message
 * carrying its text; with a null callback the result is dropped.
 */
package analytics.event;

import app.crypto3.ResultCallback;
import app.crypto3.RuntimeEnvironment;
import app.crypto3.ServiceProvider;
import crypto.AesCipher;
import crypto.CipherHelper;
import logging.Logger2;
import policy.NetworkPolicy;
import storage.EventModel;
import storage.EventStorage;
import util.RandomUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.Deflater;

public class EventUtils {
    /**
     * Batch calls give 202 only when httpCode is 200, otherwise 402 for ret >= 0 and 403 for a
     * negative ret; single calls give 201 or 401 by the same ret test. Example: (true, 500, 7)
     * gives 402 and (false, 0, -1) gives 401.
     */
    public static int computeResultCode(boolean isBatch, int httpCode, long ret) {
        int i = 0;
        boolean z = ret >= 0;
        if (isBatch) {
            if (httpCode == 200) {
                i = 1;
            }
            if (i != 0) {
                return 202;
            }
            return z ? 402 : 403;
        }
        return z ? 201 : 401;
    }

    /**
     * Returns an empty string when the environment is null or its cipher mode ordinal is neither 0
     * nor 1; mode 0 encrypts with CipherHelper keyed by the device id.
     */
    public static String encodeBody(String str, RuntimeEnvironment runtimeEnvironment) {
        String str2 = "";
        if (runtimeEnvironment != null) {
            str2 = runtimeEnvironment.getDeviceId();
            int ordinal = runtimeEnvironment.getCipherMode().ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    return "";
                }
                // Mode 1 draws a fresh 12-character string, passes it to AesCipher with the device
                // id, and prefixes it to the ciphertext, so each call gives a different result.
                String randomStr = RandomUtils.generateRandomString(12);
                return randomStr + AesCipher.encrypt(str, str2, randomStr);
            }
            return CipherHelper.encrypt(str, str2);
        }
        return str2;
    }

    public static RetryState getTagState(String tag) {
        return CacheRegistry.INSTANCE.tagStates.get(tag);
    }

    /**
     * Close failures are only logged, so a caller in a finally block goes on normally.
     */
    public static void closeStream2(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger2.info("StreamUtil", "closeStream(): Exception: close OutputStream error!");
            }
        }
    }

    /**
     * Both branches score with the batch path and httpCode 0, so the callback gets 402 for a
     * non-negative saved id and 403 otherwise; a thrown save is scored with
     * ReportConstants.INVALID_ID. isBatch only picks the message text.
     */
    public static void storeAndNotify(Boolean isBatch,
                                      ResultCallback callback,
                                      EventStorage storage,
                                      EventModel storableEvent,
                                      int statusCode) {
        try {
            long ret = storage.save(storableEvent);
            if (callback == null) {
                return;
            }
            int result = EventUtils.computeResultCode(true, 0, ret);
            if (isBatch) {
                callback.onResult(storableEvent.getTag(), result, "uploadEvtModel is null and storage success.");
            } else {
                callback.onResult(storableEvent.getTag(), result, "resultCode is " + statusCode + " and storage success.");
            }
        } catch (Exception ex) {
            if (callback == null) {
                return;
            }
            int result = EventUtils.computeResultCode(true, 0, ReportConstants.INVALID_ID);
            if (isBatch) {
                callback.onResult(storableEvent.getTag(), result, "storage fail. Cause: " + ex.getMessage());
            } else {
                callback.onResult(storableEvent.getTag(), result, "resultCode is " + statusCode + " and storage fail. Cause: " +
                        ex.getMessage());
            }
        }
    }

    /**
     * Uses the single-event path, so the callback gets 201 for a non-negative saved id and 401
     * otherwise.
     */
    public static void storeEvent(ResultCallback callback, EventStorage storage, EventModel storableEvent) {
        try {
            long ret = storage.save(storableEvent);
            if (callback == null) {
                return;
            }
            int result = EventUtils.computeResultCode(false, 0, ret);
            callback.onResult(storableEvent.getTag(), result, "storage success.");
        } catch (Exception e) {
            if (callback == null) {
                return;
            }
            int result = EventUtils.computeResultCode(false, 0, ReportConstants.INVALID_ID);
            callback.onResult(storableEvent.getTag(), result, "storage fail. Cause: " + e.getMessage());
        }
    }

    /**
     * Reports once for the whole list under the first event's tag, and does nothing for a null
     * callback or a null or empty list. With ret fixed at INVALID_ID, an upload with i == 200
     * gives 202.
     */
    public static void notifyBatchResult(boolean isUpload, int i, List<EventModel> list, ResultCallback onResult) {
        if (onResult != null && list != null && list.size() > 0) {
            int resultCode = computeResultCode(isUpload, i, ReportConstants.INVALID_ID);
            onResult.onResult(list.get(0).getTag(), resultCode, "resultCode is  " + i);
        }
    }

    /**
     * Deflates with default settings in 1024-byte chunks until the deflater reports finished; any
     * exception is logged and an empty array returned. end() in finally frees the deflater's
     * native memory on both paths. Empty input still yields a short, non-empty zlib stream.
     */
    public static byte[] compress(byte[] input) {
        byte[] result = new byte[0];
        Deflater deflater = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            deflater = new Deflater();
            deflater.setInput(input);
            deflater.finish();
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            Logger2.error("StreamUtil", "getBitZip, Exception: e " + exception.getMessage());
        } finally {
            if (null != deflater) {
                deflater.end();
            }
            closeStream2(byteArrayOutputStream);
        }
        return result;
    }

    public static ServiceProvider getServerConfig(String tag) {
        return CacheRegistry.INSTANCE.serverConfigs.get(tag);
    }

    /**
     * Returns null when the tag has no RetryState or that state has no storage set.
     */
    public static EventStorage getStorage(String str) {
        RetryState retryState = getTagState(str);
        if (retryState != null) {
            return retryState.storage;
        }
        return null;
    }

    public static NetworkPolicy getNetworkPolicy(String str) {
        return CacheRegistry.INSTANCE.networkPolicies.get(str);
    }
}
