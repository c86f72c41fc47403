package app.bitmap.cache;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import app.util3.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnails of the media lists: a picture or video file (or, for an album row, the
 * first picture or video in the folder) is decoded off the main thread, kept in BitmapCache and
 * set on the row's image view. Audio and document rows keep the icon the adapter gave them.
 */
public final class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    /**
     * Edge of the decoded thumbnails, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 256;

    private static volatile BitmapLoader sInstance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The path each image view asked for last. A recycled row view that asked for another path in
     * the meantime does not get the older image.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<>();

    /**
     * Set while a list flings: images not in the cache are not decoded. The list refreshes its
     * rows when it comes to rest, and they ask again.
     */
    private volatile boolean paused;

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        if (sInstance == null) {
            synchronized (BitmapLoader.class) {
                if (sInstance == null) {
                    sInstance = new BitmapLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param path file, or folder of an album row; empty for no image
     * @param position the row the view shows
     * @param view the row's image view
     * @param type media module type (503 / 512 pictures, 505 / 514 videos, others no thumbnail)
     * @param isEncrypt whether the image is cached apart as an encrypted one
     */
    public void load(String path, int position, ImageView view, int type, boolean isEncrypt) {
        if (view == null) {
            return;
        }
        synchronized (requests) {
            requests.put(view, path);
        }
        if (path == null || path.isEmpty() || !isPictureType(type) && !isVideoType(type)) {
            return;
        }
        Bitmap cached = BitmapCache.getInstance().getBitmapCached(path, isEncrypt);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (paused) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = decode(path, type);
            if (bitmap == null) {
                return;
            }
            BitmapCache.getInstance().putBitmap(bitmap, path, isEncrypt);
            mainHandler.post(() -> {
                String wanted;
                synchronized (requests) {
                    wanted = requests.get(view);
                }
                if (path.equals(wanted)) {
                    view.setImageBitmap(bitmap);
                } else {
                    LogUtil.logInfoArgs(TAG, "row reused, drop image of position ", position);
                }
            });
        });
    }

    private static boolean isPictureType(int type) {
        return type == 503 || type == 512;
    }

    private static boolean isVideoType(int type) {
        return type == 505 || type == 514;
    }

    private static Bitmap decode(String path, int type) {
        File file = new File(path);
        if (file.isDirectory()) {
            file = firstMediaFile(file, type);
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        Size size = new Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        try {
            if (isVideoType(type)) {
                return ThumbnailUtils.createVideoThumbnail(file, size, null);
            }
            return ThumbnailUtils.createImageThumbnail(file, size, null);
        } catch (IOException e) {
            LogUtil.logError(TAG, "thumbnail decode failed");
            return null;
        }
    }

    private static File firstMediaFile(File folder, int type) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File child : files) {
            String name = child.getName().toLowerCase(java.util.Locale.ROOT);
            boolean matches = isVideoType(type)
                ? name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".mov")
                : name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")
                    || name.endsWith(".webp") || name.endsWith(".heic") || name.endsWith(".bmp");
            if (child.isFile() && matches) {
                return child;
            }
        }
        return null;
    }

    /**
     * Stops decoding images that are not cached yet (a fling started).
     */
    public void pause() {
        paused = true;
    }

    /**
     * Decodes again for the rows that ask next.
     */
    public void resume() {
        paused = false;
    }
}
