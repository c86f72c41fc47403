/*
 * Routes log messages from the NAS backup code to android.util.Log under one fixed root tag,
 * putting the caller's tag in front of each message. A static initializer reads two vendor boolean
 * fields from Log by reflection once, when the class loads, and decides from them whether debug
 * output is on. error, warn and info always log, debug logs only when that flag is set, and trace
 * drops everything.
 */
package com.huawei.hidisk.log;

import android.util.Log;

import java.lang.reflect.Field;

public class BackupNasLog {

    private static final String ROOT_LOG_TAG = "BackupNasSdk";

    /**
     * 华为log开关
     * */
    private static boolean hwDetailLog;

    /**
     * After the static initializer runs, this holds the same value as hwDetailLog.
     */
    private static boolean hwInfoLevel;

    private static boolean hwModuleDebug;

    static {
        try {
            // If either field is missing on this platform build, the NoSuchFieldException is
            // caught below and both flags stay false, so debug() stays silent.
            Field fldHwModuleLog = Log.class.getField("HWModuleLog");
            Field fldHWINFO = Log.class.getField("HWINFO");
            hwInfoLevel = fldHWINFO.getBoolean(null);
            hwModuleDebug = fldHwModuleLog.getBoolean(null);
            // Example: HWINFO false, HWModuleLog true and the root tag loggable at INFO gives
            // true; HWModuleLog false gives false whatever the tag level.
            hwDetailLog = hwInfoLevel || (hwModuleDebug && Log.isLoggable(ROOT_LOG_TAG, Log.INFO));
            hwInfoLevel = hwDetailLog;
            error(ROOT_LOG_TAG, "sHwDetailLog:" + hwDetailLog + " HwModuleDebug:"
                + hwModuleDebug);
        } catch (IllegalArgumentException e) {

            error(ROOT_LOG_TAG, "error:getLogField--IllegalArgumentException" + e.getMessage());
        } catch (IllegalAccessException e) {

            error(ROOT_LOG_TAG, "error:getLogField--IllegalAccessException" + e.getMessage());
        } catch (NoSuchFieldException e) {

            error(ROOT_LOG_TAG, "error:getLogField--NoSuchFieldException" + e.getMessage());
        }
    }

    /**
     * @param tag
     *            日志tag
     * @param logStr
     *            日志主要内容
     */
    public static void error(String tag, String logStr) {
        Log.e(ROOT_LOG_TAG, tag + ":" + logStr);
    }

    public static void warn(String tag, String logStr) {
        Log.w(ROOT_LOG_TAG, tag + ":" + logStr);
    }

    /**
     * @param tag
     *            日志tag
     * @param logStr
     *            日志主要内容
     */
    public static void info(String tag, String logStr) {
        Log.i(ROOT_LOG_TAG, tag + ":" + logStr);
    }

    /**
     * 仅在华为详细日志开关打开时输出。
     *
     * @param tag
     *            日志tag
     * @param logStr
     *            日志主要内容
     */
    public static void debug(String tag, String logStr) {
        if (hwDetailLog) {
            Log.d(ROOT_LOG_TAG, tag + ":" + logStr);
        }
    }

    /**
     * Trace日志不输出。
     *
     * @param tag
     *            日志tag
     * @param logStr
     *            日志主要内容
     */
    public static void trace(String tag, String logStr) {
    }

}
