/*
 * Loads the native-lib shared library each time an instance is constructed and exposes
 * unPackTarOrSplit, whose work is done in that library. A failed load is only logged; calling the
 * native method afterwards would throw UnsatisfiedLinkError.
 */
package com.huawei.installdsdk;

import app.util3.LogUtil;

public class InstalldNativeJniLib {
    private static final String TAG = "InstalldNativeJniLib";

    public InstalldNativeJniLib() {
        try {
            LogUtil.logError(TAG, "AudioJniLib is native-lib");
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError unused) {
            LogUtil.logError(TAG, "AudioJniLib-Could not load lib");
        } catch (Exception unused2) {
            LogUtil.logError(TAG, "AudioJniLib-Could not load lib1");
        }
    }

    public native int unPackTarOrSplit(String str, int i);
}
