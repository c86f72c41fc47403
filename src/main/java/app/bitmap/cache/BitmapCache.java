/*
 * Process-wide bitmap cache created lazily by getInstance, holding up to 8 MiB of pixel data in a
 * BitmapLruCache. Keys are first mapped with SpUtils.resolveKey, and bitmaps marked encrypted are
 * stored under that key with "true" appended, so one path can hold a plain and an encrypted entry.
 * Puts run under the same lock that guards creation.
 */
package app.bitmap.cache;

import android.graphics.Bitmap;

import java.util.concurrent.locks.ReentrantLock;

public final class BitmapCache {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    public static volatile BitmapCache sInstance;
    public static ReentrantLock sLock = new ReentrantLock();
    public BitmapLruCache cache;

    public BitmapCache() {
        // 8 * 1024 * 1024 = 8,388,608; BitmapLruCache measures entries in bytes, so this is the
        // byte budget.
        cache = new BitmapLruCache(1024 * 1024 * 8);
    }

    public static BitmapCache getInstance() {
        if (sInstance == null) {
            sLock.lock();
            try {
                if (sInstance == null) {
                    sInstance = new BitmapCache();
                }
            } finally {
                sLock.unlock();
            }
        }
        return sInstance;
    }

    public void put(Bitmap bitmap, String path) {
        putBitmap(bitmap, path, false);
    }

    public void putBitmap(Bitmap bitmap, String originPath, boolean isEncrypt) {
        sLock.lock();
        try {
            String path = SpUtils.resolveKey(originPath);
            if (path != null) {
                putCached(bitmap, isEncrypt, path);
            }
        } finally {
            sLock.unlock();
        }
    }

    public Bitmap getBitmap(String path) {
        return getBitmapCached(path, false);
    }

    public Bitmap getBitmapCached(String originPath, boolean isEncrypt) {
        String path = SpUtils.resolveKey(originPath);
        if (path == null) {
            return null;
        }
        if (isEncrypt) {
            return cache.getBitmap(new StringBuilder(path).append(true).toString());
        }
        return cache.getBitmap(path);
    }

    /**
     * The first bitmap stored under a key wins, and a later put for the same key is ignored. With
     * isEncrypt, the key "/a.png" becomes "/a.pngtrue".
     */
    public final void putCached(Bitmap bitmap, boolean isEncrypt, String originPath) {
        if (isEncrypt) {
            String cacheString = new StringBuilder(originPath).append(true).toString();
            if (cache.get(cacheString) == null) {
                cache.put(cacheString, bitmap);
            }
        } else if (cache.get(originPath) == null) {
            cache.put(originPath, bitmap);
        }
    }
}
