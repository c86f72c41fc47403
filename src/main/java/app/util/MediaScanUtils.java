package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.huawei.android.content.IntentExEx;

import app.util3.BuildVersionUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class MediaScanUtils {
    private static final String TAG = "MediaScanUtils";
    /**
     * Both stay null if the lookup in the static block fails; every broadcast path checks them
     * first.
     */
    public static Method disableDeathMethod = null;
    public static Method enableDeathMethod = null;

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    static {
        try {
            Class<?> strictModeClass = Class.forName("android.os.StrictMode");
            disableDeathMethod = strictModeClass.getMethod(
                    "disableDeathOnFileUriExposure");
            enableDeathMethod = strictModeClass.getMethod(
                    "enableDeathOnFileUriExposure");
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, "load class android.os.StrictMode error,class not found");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(TAG,
                "load class android.os.StrictMode method error,no such method");
        } catch (SecurityException e) {
            LogUtil.logError(TAG, "load class android.os.StrictMode method error");
        }
    }

    public static boolean hasScannerReceiver(Context context) {
        if (disableDeathMethod == null || enableDeathMethod == null) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        Intent scamIntent;
        if (Build.VERSION.SDK_INT > 24) {
            scamIntent = new Intent("huawei.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
        } else {
            scamIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
        }
        scamIntent.setData(Uri.parse("file://"));
        List<ResolveInfo> reList = manager.queryBroadcastReceivers(scamIntent, 0);
        if (!reList.isEmpty()) {
            return true;
        } else if (BuildVersionUtils.isAndroidQOrLater()) {
            scamIntent = new Intent("huawei.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
            List<ResolveInfo> receiversWithoutData = manager.queryBroadcastReceivers(scamIntent, 0);
            if (!CollectionUtils.isEmpty(receiversWithoutData)) {
                LogUtil.logInfo(TAG, "receiversWithoutData");
                return true;
            }
        }
        return false;
    }

    public static void scanPath(Context context, String path, boolean isOnePath) {
        if (context == null || path == null) {
            return;
        }
        Intent scanIntent = new Intent();
        if (sdkVersion >= Build.VERSION_CODES.O) {
            IntentExEx.addHwFlags(scanIntent, 0x00000010);
        }
        // A single file uses the platform scan-file action; a folder uses the same API-dependent
        // folder action that hasScannerReceiver checks for.
        if (isOnePath) {
            scanIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(new File(path)));
        } else {
            if (Build.VERSION.SDK_INT > 24) {
                scanIntent.setAction("huawei.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
            } else {
                scanIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FOLDER");
            }
            scanIntent.setData(Uri.fromFile(new File(path)));
        }
        sendBroadcastSafely(context, scanIntent);
    }

    /**
     * Prefers a broadcast when a receiver exists. Otherwise, from KitKat on, it scans directly,
     * one file or a folder's direct children. Before KitKat it sends a media-mounted broadcast,
     * even when path is null.
     */
    public static void scanMedia(Context context, String path, boolean isfile, boolean isThreadSafe) {
        if (context == null) {
            return;
        }
        if (hasScannerReceiver(context)) {
            if (path != null) {
                scanPath(context, path, isfile);
            }
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                if (path != null) {
                    if (isfile) {
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                    } else {
                        scanFolder(context, path);
                    }
                }
            } else {
                sendMountedBroadcast(context);
            }
        }
    }

    /**
     * Scans only the folder's direct children that are files; subdirectories are not entered.
     */
    public static void scanFolder(Context context, String filePath) {
        if (context == null || filePath == null) {
            return;
        }
        File folder = SdCardFileOperateUtils.getFile(filePath);
        if (!folder.isDirectory()) {
            return;
        }

        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File curFile : files) {
            if ((curFile == null) || !curFile.exists()) {
                continue;
            }
            if (curFile.isFile()) {
                try {
                    MediaScannerConnection.scanFile(context,
                            new String[]{curFile.getCanonicalPath()}, null, null);
                } catch (IOException e) {
                    LogUtil.logError(TAG, "get secFile error");
                }
            }
        }
    }

    public static void sendMountedBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MEDIA_MOUNTED");
        intent.setData(Uri.parse("file://"));
        intent.putExtra("filemanager.flag", true);
        context.sendBroadcast(intent);
    }

    /**
     * Sends nothing if either reflected method is missing. The finally block re-enables the check
     * even after a caught failure, including one from the disable call.
     */
    public static void sendBroadcastSafely(Context context, Intent intent) {
        if (disableDeathMethod == null || enableDeathMethod == null) {
            return;
        }
        try {
            disableDeathMethod.invoke(null);
            context.sendBroadcast(intent);
        } catch (IllegalAccessException e) {
            LogUtil.logError(TAG, "sendRealBroadcast,illegal access");
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "sendRealBroadcast,illegal argument");
        } catch (InvocationTargetException e) {
            LogUtil.logError(TAG, "sendRealBroadcast,invocation target error");
        } finally {
            try {
                enableDeathMethod.invoke(null);
            } catch (IllegalAccessException e) {
                LogUtil.logError(TAG, "sendRealBroadcast illegal access");
            } catch (IllegalArgumentException e) {
                LogUtil.logError(TAG, "sendRealBroadcast illegal argument");
            } catch (InvocationTargetException e) {
                LogUtil.logError(TAG, "sendRealBroadcast invocation target error");
            }
        }
    }
}
