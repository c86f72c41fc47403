/*
 * Loads a packaged asset by name and returns its whole content as UTF-8 text, or an empty string
 * when the name is empty or the read fails, so callers never have to handle null or an exception.
 * The asset is read in 8 KB chunks into an in-memory buffer, and both streams are closed however
 * the method exits.
 */
package config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetConfigReader {
    public static final String logTag = "c";

    public static String readAssetFile(String fileName, Context context) {
        boolean isDirectory = false;
        // 判断传入文件的合法性
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int bytesRead = 0;
        byte [] buf = new byte[8192];
        ByteArrayOutputStream copyStream = new ByteArrayOutputStream();
        InputStream fileIn = null;

        try {
            // This checks a path of that name on the device filesystem rather than in the asset
            // store; if a directory exists there, the result is an empty string.
            if (new File(fileName).isDirectory()) {
                isDirectory = true;
            }

            if (isDirectory) {
                return "";
            }

            // 读取文件数据
            fileIn = context.getAssets().open(fileName);

            // 拷贝文件
            while ((bytesRead = fileIn.read(buf)) != -1) {
                copyStream.write(buf, 0, bytesRead);
            }

            copyStream.flush();

            // Only whole bytes are decoded, so a multi-byte UTF-8 character split across two 8 KB
            // reads still decodes correctly.
            return new String(copyStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            // A missing asset ends up here too, because the open call throws an IOException.
            Logger.w(logTag, "local config file is not exist.filename is {%s}", fileName);
            return "";
        } finally {
            IoUtils.closeSecure(copyStream);
            IoUtils.closeSecure(fileIn);
        }
    }
}
