/*
 * Computes HMAC-SHA256 values as lowercase hex strings, one over a whole file read in 8 KB chunks
 * and one over a byte array. Both key the MAC with the UTF-8 bytes of the key string itself, not
 * its hex-decoded value, so a 64-char hex key becomes a 64-byte MAC key. Errors from the MAC, the
 * encoding or file reading are logged and turn into a null result.
 */
package app.backup.security;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util.StreamUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacHash {

    public static String hmacFile(String key, String fileName) {
        Mac mac;
        FileInputStream fs = null;
        String result = null;

        if (key == null || fileName == null) {
            LogUtil.logError("HMACHash", "key or filePath is null");
            return null;
        }
        // Missing paths and directories return null before any MAC or stream is created.
        File file = SdCardFileOperateUtils.getFile(fileName);
        if (!file.exists() || !file.isFile()) {
            LogUtil.logError("HMACHash", "file does not exist.");
            return null;
        }
        byte[] buf = new byte[8192];

        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            fs = SdCardFileOperateUtils.getFileInputStream(fileName);
            // A null stream is treated as no result; the finally block still runs.
            if (fs == null) {
                return null;
            }
            int len;
            // Only the len bytes just read are fed in, so a short final read adds no stale buffer
            // contents.
            while ((len = fs.read(buf, 0, 8192)) != -1) {
                mac.update(buf, 0, len);
            }
            result = HexConvert.toHex(mac.doFinal());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError("HMACHash", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            LogUtil.logError("HMACHash", "InvalidKeyException.");
        } catch (IllegalStateException e) {
            LogUtil.logError("HMACHash", "IllegalStateException.");
        } catch (UnsupportedEncodingException e) {
            LogUtil.logError("HMACHash", "UnsupportedEncodingException.");
        } catch (FileNotFoundException e) {
            LogUtil.logError("HMACHash", "FileNotFoundException.");
        } catch (IOException e) {
            LogUtil.logError("HMACHash", "IOException.");
        } finally {
            StreamUtils.closeQuietly(fs);
        }
        return result;
    }

    public static String hmacBytes(String key, byte[] buffer) {
        // A null key returns an empty string rather than null.
        if (key == null) {
            return "";
        }
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return HexConvert.toHex(mac.doFinal(buffer));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError("HMACHash", "NoSuchAlgorithmException.");
            return null;
        } catch (InvalidKeyException e) {
            LogUtil.logError("HMACHash", "InvalidKeyException.");
        } catch (IllegalStateException e) {
            LogUtil.logError("HMACHash", "IllegalStateException.");
        } catch (UnsupportedEncodingException e) {
            LogUtil.logError("HMACHash", "UnsupportedEncodingException.");
        }
        // Reached after the logged key, state and encoding errors.
        return null;
    }
}
