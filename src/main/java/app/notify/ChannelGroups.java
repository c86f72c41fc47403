/*
 * Static factory that builds a NotificationChannelGroup from an id and display name.
 */
package app.notify;

import android.app.NotificationChannelGroup;

public final class ChannelGroups {
    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
