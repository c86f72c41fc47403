/*
 * Static factory making a channel-bound Notification.Builder; callers use it only on API 26 and
 * later.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilders {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
