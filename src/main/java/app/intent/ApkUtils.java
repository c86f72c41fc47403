/*
 * Static helpers used by backup code for APK files and device facts. They copy content from a Uri
 * into an apk folder under the app's private files directory, delete a file by name, hash a
 * package's first signing certificate with SHA-256 into uppercase hex, and read build properties
 * and the SDK level. The methods share no state, and failures are logged and reported as false or
 * null.
 */
package app.intent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.os.SystemPropertiesEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public abstract class ApkUtils {
    /**
     * A null or empty name is ignored silently; otherwise the result of File.delete is only
     * logged, so callers cannot tell whether the file was removed.
     */
    public static void deleteApk(String apkFileName) {
        if (TextUtils.isEmpty(apkFileName)) {
            return;
        }
        File toDeleteApk = SdCardFileOperateUtils.getFile(apkFileName);
        if (toDeleteApk.delete()) {
            LogUtil.logInfo("ServiceUtil", "apk is delete success");
        } else {
            LogUtil.logInfo("ServiceUtil", "apk is delete fail");
        }
    }

    public static boolean copyApkFromUri(Context context, Uri witchFile, String apkFileName) {
        if (context == null || witchFile == null || TextUtils.isEmpty(apkFileName)) {
            return false;
        }
        // The target is <files dir>/apk/<apkFileName>; the folder is created on first use, and a
        // failed mkdirs returns false.
        String apkUrl = context.getFilesDir() + "/apk";
        File apkFileParent = new File(apkUrl);
        if (!apkFileParent.exists() && !apkFileParent.mkdirs()) {
            LogUtil.logError("ServiceUtil", "mkdirs apkParentFile fail");
            return false;
        }
        File apkFile = new File(apkUrl, apkFileName);
        // An existing file is reused; opening a FileOutputStream on it truncates it, so an old
        // copy is overwritten.
        if (!apkFile.exists()) {
            try {
                if (!apkFile.createNewFile()) {
                    LogUtil.logError("ServiceUtil", "createNewFile fail");
                    return false;
                }
            } catch (IOException e) {
                LogUtil.logError("ServiceUtil", "create File fail, IOException");
                return false;
            }
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(witchFile);
            outputStream = new FileOutputStream(apkFile);
            // Copies in 1 KB chunks until read returns no more bytes; a 2500-byte source is
            // written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            LogUtil.logError("ServiceUtil", "copyFile IOException");
            // Any IOException while opening or copying returns false, and a partly written file is
            // left in place.
            return false;
        } finally {
            StreamUtils.close(inputStream);
            StreamUtils.close(outputStream);
        }
        return true;
    }

    public static String getApkSha256(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.logInfo("ServiceUtil", "getApkSha256, packageName is null");
            return null;
        }
        try {
            Context context = HwBackupServiceBaseApplication.getInstance();
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signature = pi.signatures;
            // Only the first signature is hashed; an empty or null array throws a RuntimeException
            // that the last catch turns into null.
            byte[] certRaw = signature[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            byte[] digest = messageDigest.digest(certRaw);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps a negative byte to 0..255, so -1 becomes FF; a single
                // digit gets a leading zero, so 0x0A gives 0A, and 32 digest bytes give 64
                // characters.
                String temp = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.ENGLISH);
                if (temp.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(temp);
            }
            return stringBuffer.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("ServiceUtil", "NameNotFound of getApkSha256");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError("ServiceUtil", "NoSuchAlgorithm of getApkSha256");
        } catch (RuntimeException e) {
            LogUtil.logError("ServiceUtil", "RuntimeException of getApkSha256");
        }
        return null;
    }

    public static boolean isTvDevice() {
        if (Build.VERSION.SDK_INT >= 26) {
            // An absent property reads as "default", so only an exact, case-sensitive "tv" returns
            // true.
            return SystemPropertiesEx.get("ro.build.characteristics", "default").equals("tv");
        } else {
            return SystemProperties.get("ro.build.characteristics", "default").equals("tv");
        }
    }

    /**
     * True when the package manager cannot restore app data split into several tars: before
     * Android 10 (API 29).
     */
    public static boolean isSplitUnsupported() {
        return android.os.Build.VERSION.SDK_INT < 29;
    }
}
