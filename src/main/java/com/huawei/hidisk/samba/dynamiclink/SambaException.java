/*
 * Turns exceptions thrown by the jcifs classes, which arrive wrapped in InvocationTargetException,
 * into a SambaException that carries a numeric error code. The static fields resolve the jcifs
 * exception classes and their getNtStatus and getRootCause methods through DynamicLinkHelper when
 * the class is initialized. If that happens before loadJar has succeeded, they remain null
 * permanently. handleInvocationTargetException unwraps the target, fetches its root cause, and
 * dispatches on the target's exact class. The two private handlers either throw a specific code or
 * return, and returning lets the caller fall back to a generic code.
 */
package com.huawei.hidisk.samba.dynamiclink;

import android.content.Context;

import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.log.BackupNasLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;

public class SambaException extends Exception {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * These are static final, so each lookup happens exactly once. A null here makes every later
     * reflective call through it yield null.
     */
    public static final Class<?> smbExceptionClass = DynamicLinkHelper.loadClass("jcifs.smb.SmbException");

    /**
     * Null parameter types select the no-argument overload.
     */
    public static final Method getNtStatusMethod =
            DynamicLinkHelper.getMethod(smbExceptionClass, "getNtStatus", null);

    public static final Method getRootCauseMethod =
            DynamicLinkHelper.getMethod(smbExceptionClass, "getRootCause", null);

    public static final Class<?> smbAuthExceptionClass = DynamicLinkHelper.loadClass("jcifs.smb.SmbAuthException");

    public static final Method smbAuthGetNtStatusMethod =
            DynamicLinkHelper.getMethod(smbAuthExceptionClass, "getNtStatus", null);

    public SambaException(final int errorCode, final Throwable throwable, final String msg) {
        super(msg, throwable);
        this.errorCode = errorCode;
    }

    /**
     * Reads the NT status from the auth exception. It throws code -8 for -1073741715 and -6 for
     * -1073741790. Any other status is only logged, and the method returns so the caller can
     * choose a fallback.
     */
    private static void handleSmbAuthException(final Throwable throwable) throws SambaException {
        int errorCode;
        try {
            errorCode = (int) DynamicLinkHelper.invokeMethod(smbAuthGetNtStatusMethod, throwable, null);
        } catch (Exception e) {
            BackupNasLog.error("SambaException",
                    "handleSmbAuthException-handleSmbAuthException" + e.getLocalizedMessage());
            // Also reached when invokeMethod returns null, because unboxing null to int throws.
            // The fallback value matches neither mapped status, so the method just returns.
            errorCode = -1073741427;
        }

        String msg = throwable.toString();
        // NT status codes reported by jcifs
        if (errorCode == -1073741715) {
            BackupNasLog.info("SambaException",
                    "handleSmbAuthException-NT_STATUS_LOGON_FAILURE");
            throw new SambaException(-8, throwable, msg);
        } else if (errorCode == -1073741790) {
            BackupNasLog.info("SambaException",
                    "handleSmbAuthException-NT_STATUS_ACCESS_DENIED");
            throw new SambaException(-6, throwable, msg);
        } else {
            BackupNasLog.info("SambaException",
                    "handleSmbAuthException-errorCode:" + errorCode);
        }
    }

    /**
     * Checks run in a fixed order and the first match throws. For example, msg "Failed to connect"
     * with a cause containing "EHOSTUNREACH" gives -10 at the first test, before the general
     * "Failed to connect" rule that would give -1. If nothing matches, the method returns without
     * throwing.
     */
    private static void handleSmbException(final Throwable throwable, final Throwable rootCause)
            throws SambaException {
        String msg = throwable != null ? throwable.toString() : "";
        String causeMsg = rootCause != null ? rootCause.toString() : "";

        // With no network, code -1 is thrown before any message is inspected.
        final boolean networkConnected = AppContextHolder.isNetworkConnected((Context) null);
        if (!networkConnected) {
            BackupNasLog.info("SambaException",
                    "no network handleSmbException-ErrCode.ERR_BAD_NETWORK");
            throw new SambaException(-1, throwable, msg);
        } else {
            if (msg.contains("Failed to connect")) {
                if (causeMsg.contains("EHOSTUNREACH")) {
                    BackupNasLog.info("SambaException",
                            "handleSmbException-ErrCode.ERR_NO_CONNECT_TO_SERVER");
                    throw new SambaException(-10, throwable, msg);
                }
            }

            if (msg.contains("The network name cannot be found")) {
                BackupNasLog.info("SambaException",
                        "handleSmbException-The network name cannot be found");
                throw new SambaException(-11, throwable, msg);
            }

            if (msg.contains("UnknownHostException")
                    || causeMsg.contains("UnknownHostException")
                    || msg.contains("UnknownHostException")) {
                BackupNasLog.info("SambaException",
                        "handleSmbException-UnknownHostException");
                throw new SambaException(-7, throwable, msg);
            }

            if (rootCause instanceof UnknownHostException) {
                BackupNasLog.info("SambaException",
                        "handleSmbException-ErrCode.ERR_UNKNOWN_HOST");
                throw new SambaException(-7, throwable, msg);
            }
            if (causeMsg.contains("EHOSTUNREACH (No route to host)")
                    || causeMsg.contains("EHOSTUNREACH (Connection refused)")) {
                BackupNasLog.info("SambaException",
                        "handleSmbException-ErrCode.ERR_NO_CONNECT_TO_SERVER by server");
                throw new SambaException(-10, throwable, msg);
            }

            // The && binds tighter than ||, so the middle condition requires both "Failed to
            // connect" in msg and a cause message equal to "Connection timeout".
            if (msg.contains("timeout")
                    || msg.contains("Failed to connect") && "Connection timeout".equals(causeMsg)
                    || msg.contains("timedout waiting for response to SmbComSessionSetupAndX")) {
                BackupNasLog.info("SambaException",
                        "handleSmbException-ErrCode.ERR_NETWORK_TIMEOUT");
                throw new SambaException(-4, throwable, msg);
            }
            // This is reached only when no earlier, more specific rule matched, so it works as the
            // catch-all for connection failures.
            if (msg.contains("Failed to connect") || causeMsg.contains("ENETUNREACH")
                    || msg.contains("Failed to connect")) {
                BackupNasLog.info("SambaException",
                        "handleSmbException-ErrCode.ERR_BAD_NETWORK");
                throw new SambaException(-1, throwable, msg);
            }
        }
    }

    /**
     * A null wrapper or a null target returns without throwing. In every other case the method
     * ends by throwing a SambaException. Specific handlers get the first chance, then -7 for an
     * UnknownHostException root cause, and finally -5.
     */
    public static void handleInvocationTargetException(final InvocationTargetException invocationTargetException)
            throws SambaException {
        if (invocationTargetException == null) {
            return;
        }

        final Throwable targetException = invocationTargetException.getTargetException();
        if (targetException == null) {
            return;
        }

        BackupNasLog.info("SambaException",
                "handleInvocationTargetException-e:" + invocationTargetException.getLocalizedMessage());
        final String msg = targetException.toString();
        Throwable throwable = null;

        try {
            // If getRootCauseMethod is null or the call fails, throwable stays null and only
            // message text is used afterwards.
            throwable = (Throwable) DynamicLinkHelper.invokeMethod(getRootCauseMethod, targetException, null);
        } catch (Exception e) {
            BackupNasLog.info("SambaException",
                    "handleInvocationTargetException-handleInvocationTarget:"
                            + e.getLocalizedMessage());
        }

        // The comparison is on the exact class, not instanceof, so an instance of any subclass
        // matches neither branch and goes to the generic fallback.
        if (targetException.getClass() == smbExceptionClass) {
            handleSmbException(targetException, throwable);
        } else if (targetException.getClass() == smbAuthExceptionClass) {
            handleSmbAuthException(targetException);
        }

        if (throwable instanceof UnknownHostException) {
            BackupNasLog.info("SambaException",
                    "handleInvocationTargetException-UnknownHostException:");
            throw new SambaException(-7, targetException, msg);
        }

        BackupNasLog.info("SambaException",
                "handleInvocationTargetException-SambaConstant.ErrCode.ERR_UNKNOWN-SambaException row113");
        // Reached when no handler threw, for example when the auth status was not -1073741715 or
        // -1073741790.
        throw new SambaException(-5, targetException, msg);
    }

}
