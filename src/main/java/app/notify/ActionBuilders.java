/*
 * Wraps the platform Notification.Action.Builder constructor in a static factory; BackupNotifier
 * calls it with a null icon for a text-only button.
 */
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class ActionBuilders {
    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence title, PendingIntent actionIntent) {
        return new Notification.Action.Builder(icon, title, actionIntent);
    }
}
