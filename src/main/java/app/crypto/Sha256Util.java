/*
 * Computes SHA-256 digests of files and renders byte arrays as lowercase hex. sha256OfFile streams
 * the file through MessageDigest and passes the digest to toHex.
 */
package app.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.StreamUtils;
import app.util3.LogUtil;

/**
 * Sha256Util 获取sha256
 *
 */
public class Sha256Util {
    /**
     * Each byte is masked to 0–255 and padded to two hex digits, e.g. 0x0A gives "0a" and -1 gives
     * "ff". The output is always twice the input length.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String tmp = Integer.toHexString(b & 0xFF);
            if (tmp.length() == 1) {
                hex.append("0");
            }
            hex.append(tmp);
        }

        return hex.toString();
    }

    /**
     * 获取文件的sha256值
     *
     * @param file 被处理的文件
     * @return sha256值
     */
    public static String sha256OfFile(File file) {
        MessageDigest messageDigest = null;
        InputStream inputStream = null;
        // A null file, a missing file, missing SHA-256 support and a read error all return "". An
        // empty file still returns the digest of empty input.
        if (file == null) {
            return "";
        }
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            messageDigest = MessageDigest.getInstance("SHA-256");
            // Reads in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            LogUtil.error("Sha256", "FileNotFound error!");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error("Sha256", "NoSuchAlgorithm error!");
        } catch (IOException e) {
            LogUtil.error("Sha256", "io error!");
            // Clearing the digest means a partly read file returns "" instead of a hash of the
            // bytes read so far.
            messageDigest = null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return messageDigest != null ? toHex(messageDigest.digest()) : "";
    }
}
