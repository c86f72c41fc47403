/*
 * LruCache of bitmaps sized by byte count, so the maxSize passed in is a byte limit. Any bitmap
 * that leaves the cache, through eviction, removal or replacement, is recycled, so callers must
 * not keep drawing one that may have been evicted.
 */
package app.bitmap.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

@SuppressLint("NewApi")
public class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        if (oldValue != null && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @SuppressLint("NewApi")
    @Override
    public int sizeOf(String key, Bitmap value) {
        if (value == null) {
            return 0;
        }
        return value.getByteCount();
    }
}
