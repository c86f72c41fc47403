/*
 * Stand-in for the vendor's native library wrapper com.huawei.datarecovery.security.NativeHelper
 * (file encryption), done in Java with AES in counter mode; each decrypt method reverses its
 * encrypt method.
 */
package com.huawei.datarecovery.security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts whole files.
 */
public final class NativeHelper {
    private static final int BLOCK = 16;

    private NativeHelper() {
    }

    public static boolean isEncryptFileSuccess(String src, String dst, byte[] key, byte[] iv) {
        return run(src, dst, key, iv);
    }

    public static boolean isEncryptFileSuccessNew(String src, String dst, byte[] key, byte[] iv) {
        return run(src, dst, key, iv);
    }

    public static boolean isDecryptFileSuccess(String src, String dst, byte[] key, byte[] iv) {
        return run(src, dst, key, iv);
    }

    public static boolean isDecryptFileSuccessNew(String src, String dst, byte[] key, byte[] iv) {
        return run(src, dst, key, iv);
    }

    /**
     * Counter mode is its own inverse, so one pass serves both directions. A key of 16, 24 or 32
     * bytes is used as given, any other length through its SHA-256; a 16-byte iv is the first
     * counter block, any other length is padded (up to 12 bytes) or hashed to 16 bytes.
     *
     * @return true when dst was written completely
     */
    private static boolean run(String src, String dst, byte[] key, byte[] iv) {
        if (src == null || dst == null || key == null || key.length == 0 || iv == null || iv.length == 0) {
            return false;
        }
        File out = new File(dst);
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(src));
            OutputStream os = new CipherOutputStream(new FileOutputStream(out), cipher(key, iv))) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            out.delete();
            return false;
        }
    }

    private static Cipher cipher(byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] aesKey = key.length == 16 || key.length == 24 || key.length == 32 ? key : sha256(key);
        byte[] counter;
        if (iv.length == BLOCK) {
            counter = iv;
        } else if (iv.length <= 12) {
            counter = Arrays.copyOf(iv, BLOCK);
            counter[BLOCK - 1] = 1;
        } else {
            counter = Arrays.copyOf(sha256(iv), BLOCK);
        }
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(counter));
        return cipher;
    }

    private static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
