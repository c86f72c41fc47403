package app.notify;

import android.app.NotificationChannel;

public final class NotificationChannels {
    /**
     * A channel of the given importance (3 default, 4 high). NotificationChannel exists only from
     * API 26; the callers create it inside an SDK_INT >= 26 check.
     */
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
