/*
 * Collects helpers for the backup crypto classes: random bytes and hex salts, SHA-256,
 * Base64-to-hex, zeroing buffers, closing a stream pair, and comparing byte arrays without
 * stopping at the first difference.
 */
package app.backup.security;

import android.os.Build;
import app.random.RandomUtils;
import app.util3.LogUtil;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

public class SecurityUtil {

    public static String base64ToHex(String str) {
        byte[] bob = new byte[0];

        // java.util.Base64 is used only from API level O up; below that, no decoding happens and
        // the zero-length array is converted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bob = Base64.getDecoder().decode(str);
        }
        return HexConvert.toHex(bob);
    }

    public static void wipe(byte[] buff) {
        if (buff == null) {
            return;
        }
        Arrays.fill(buff, (byte) 0);
    }

    public static boolean closeStreams(FileInputStream fileInputStream, FileOutputStream fileOutputStream) {
        // A null input stream counts as closed, while a null output stream leaves isOutputClosed
        // false, so the method then returns false.
        boolean isInputClosed = true;
        boolean isSynced = true;
        boolean isOutputClosed = false;
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException e) {
            LogUtil.logError("SecurityUtil", "closeStream error");
            isInputClosed = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    // The output's file descriptor is synced to storage before the stream is
                    // closed.
                    fileOutputStream.getFD().sync();
                } catch (IOException e) {
                    LogUtil.logError("SecurityUtil", "closeStream error.");
                    isSynced = false;
                } finally {
                    try {
                        fileOutputStream.close();
                        isOutputClosed = true;
                    } catch (IOException e) {
                        LogUtil.logError("SecurityUtil", "closeStream error!");
                    }
                }
            } else {
                LogUtil.logError("SecurityUtil", "closeStream fileOutputStream is null.");
            }
        }

        // Success is reported only when both streams closed. A failed sync is only logged,
        // because the cipher stream may already have closed the output (AesHandler.encryptFile).
        return isOutputClosed && isInputClosed;
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RandomUtils.initSecure(true);
        RandomUtils.getRandom().nextBytes(bytes);
        return bytes;
    }

    public static int randomInt(int bound) {
        RandomUtils.initSecure(true);
        return RandomUtils.getRandom().nextInt(bound);
    }

    /**
     * length counts bytes, so the result has 2 * length chars: 32 gives a 64-char salt and 16
     * gives 32 chars; below 8 it returns null.
     */
    public static String randomHex(int length) {
        if (length < 8) {
            LogUtil.logInfo("SecurityUtil", "Salt length is not enough.");
            return null;
        }
        return HexConvert.toHex(randomBytes(length));
    }

    /**
     * Returns the 32-byte digest, or null if the SHA-256 algorithm is unavailable.
     */
    public static byte[] sha256(byte[] str) {
        String algorithm = "SHA-256";
        MessageDigest messageDigest;
        byte[] digest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(str);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return digest;
    }

    public static boolean constantTimeEquals(byte[] array1, byte[] array2) {
        if (array1 == null || array2 == null) {
            return false;
        }

        // Seeding diff with the XOR of the lengths makes arrays of different length unequal even
        // when the shorter is a prefix: lengths 32 and 31 give 63. The loop visits every shared
        // index with no early exit.
        int diff = array1.length ^ array2.length;
        for (int i = 0; i < array1.length && i < array2.length; i++) {
            diff |= array1[i] ^ array2[i];
        }
        return (diff == 0);
    }
}
