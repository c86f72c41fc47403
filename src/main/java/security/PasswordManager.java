package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.util3.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Limits how often a wrong backup password may be entered. After MAX_ATTEMPTS wrong entries the
 * entry is locked for a while; every further lock in a row lasts longer (1 min, 5 min, 30 min, then
 * 1 h). The state is kept per package and user in the app's preferences, so it survives a restart
 * of the screen. While locked, the registered listener hears the remaining time once a second and
 * is told when the lock ends.
 */
public final class PasswordManager {
    private static final String TAG = "PasswordManager";

    private static final String PREFS_PREFIX = "password_retry_";

    private static final String KEY_REMAINING = "remaining_attempts";

    private static final String KEY_LOCK_UNTIL = "lock_until";

    private static final String KEY_LOCK_COUNT = "lock_count";

    /**
     * Wrong entries allowed before the entry is locked.
     */
    public static final int MAX_ATTEMPTS = 5;

    private static final long[] LOCK_MILLIS = {60000L, 300000L, 1800000L, 3600000L};

    private static final long TICK_MILLIS = 1000L;

    private static final Map<String, PasswordManager> INSTANCES = new HashMap<>();

    private final SharedPreferences prefs;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PasswordListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private PasswordManager(Context context, String packageName, int userId) {
        prefs = context.getApplicationContext()
            .getSharedPreferences(PREFS_PREFIX + packageName + "_" + userId, Context.MODE_PRIVATE);
    }

    /**
     * One manager per package and user.
     */
    public static synchronized PasswordManager getInstance(Context context, String packageName, int userId) {
        String key = packageName + "_" + userId;
        PasswordManager manager = INSTANCES.get(key);
        if (manager == null) {
            manager = new PasswordManager(context, packageName, userId);
            INSTANCES.put(key, manager);
        }
        return manager;
    }

    /**
     * Registers the listener; when the entry is locked, the countdown starts at once.
     */
    public synchronized void setListener(PasswordListener passwordListener) {
        this.listener = passwordListener;
        if (isLocked()) {
            scheduleTick();
        }
    }

    public synchronized boolean isListenerRegistered(PasswordListener passwordListener) {
        return passwordListener != null && this.listener == passwordListener;
    }

    public synchronized void unregisterListener(PasswordListener passwordListener) {
        if (this.listener == passwordListener) {
            this.listener = null;
            handler.removeCallbacks(ticker);
        }
    }

    /**
     * Wrong entries still allowed; 0 while the entry is locked. An ended lock gives the full count
     * back.
     */
    public synchronized int getAttempts() {
        releaseIfExpired();
        return prefs.getInt(KEY_REMAINING, MAX_ATTEMPTS);
    }

    /**
     * Records one wrong entry and returns the entries still allowed. The last allowed wrong entry
     * locks the entry and starts the countdown.
     */
    public synchronized int getRemainingRetries() {
        releaseIfExpired();
        int remaining = Math.max(prefs.getInt(KEY_REMAINING, MAX_ATTEMPTS) - 1, 0);
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_REMAINING, remaining);
        if (remaining == 0) {
            int lockCount = prefs.getInt(KEY_LOCK_COUNT, 0);
            long lockMillis = LOCK_MILLIS[Math.min(lockCount, LOCK_MILLIS.length - 1)];
            editor.putLong(KEY_LOCK_UNTIL, now() + lockMillis).putInt(KEY_LOCK_COUNT, lockCount + 1);
            LogUtil.logInfoArgs(TAG, "password entry locked, ms = ", lockMillis);
        }
        editor.apply();
        if (remaining == 0) {
            scheduleTick();
        }
        return remaining;
    }

    /**
     * Time left until the entry is unlocked.
     */
    public synchronized RetryInfo getRetryInfo() {
        return new RetryInfo(getRemainingLockMillis());
    }

    /**
     * The right password was entered: all attempts are given back and the lock history is
     * cleared.
     */
    public synchronized void resetLock(Context context) {
        handler.removeCallbacks(ticker);
        prefs.edit().putInt(KEY_REMAINING, MAX_ATTEMPTS).putLong(KEY_LOCK_UNTIL, 0L)
            .putInt(KEY_LOCK_COUNT, 0).apply();
    }

    private boolean isLocked() {
        return getRemainingLockMillis() > 0;
    }

    private long getRemainingLockMillis() {
        long lockUntil = prefs.getLong(KEY_LOCK_UNTIL, 0L);
        long left = lockUntil - now();
        // A lock end further away than the longest lock means the clock was changed: it is
        // clamped so the entry cannot stay locked for ever.
        long longest = LOCK_MILLIS[LOCK_MILLIS.length - 1];
        if (left > longest) {
            left = longest;
            prefs.edit().putLong(KEY_LOCK_UNTIL, now() + longest).apply();
        }
        return Math.max(left, 0L);
    }

    /**
     * An ended lock gives all attempts back; the lock count stays, so the next lock lasts longer.
     */
    private void releaseIfExpired() {
        if (prefs.getLong(KEY_LOCK_UNTIL, 0L) > 0L && getRemainingLockMillis() == 0L) {
            prefs.edit().putInt(KEY_REMAINING, MAX_ATTEMPTS).putLong(KEY_LOCK_UNTIL, 0L).apply();
        }
    }

    private void scheduleTick() {
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private void tick() {
        PasswordListener current;
        long left;
        long total;
        synchronized (this) {
            current = listener;
            left = getRemainingLockMillis();
            int lockCount = Math.max(prefs.getInt(KEY_LOCK_COUNT, 1), 1);
            total = LOCK_MILLIS[Math.min(lockCount - 1, LOCK_MILLIS.length - 1)];
            if (left == 0L) {
                releaseIfExpired();
            }
        }
        if (current == null) {
            return;
        }
        if (left > 0L) {
            current.onRetryInfo(new RetryInfo(left));
            current.onProgressUpdate((int) Math.min(100L, (total - left) * 100L / total));
            handler.postDelayed(ticker, TICK_MILLIS);
        } else {
            current.onRetryInfo(new RetryInfo(0L));
            current.onProgressUpdate(100);
            current.onLockReleased();
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
