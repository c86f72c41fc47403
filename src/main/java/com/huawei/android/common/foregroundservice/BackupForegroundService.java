/*
 * Keeps backup work visible with an ongoing foreground notification and removes it when the
 * service ends. onStartCommand picks a tap target from the newest activity in the application's
 * list, falling back to the start intent. On API 26 and later it first creates the channel group
 * and channel, then calls startForeground with a notification from createNotificationBuilder.
 * onDestroy and onTaskRemoved both stop foreground mode and then cancel the app's notifications
 * through clearNotifications. Binding is not supported.
 */
package com.huawei.android.common.foregroundservice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.ids.IconIds;
import app.ids.StringIds2;
import app.notify.ChannelGroups;
import app.notify.ChannelInit;
import app.notify.NotificationBuilders;
import app.notify.NotificationChannels;
import app.util.PrivacySpaceUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import java.util.List;

public class BackupForegroundService extends Service
{
    public BackupForegroundService() {
    }

    public final void clearNotifications() {
        // 如果应用在保险箱，则不清除通知
        if (PrivacySpaceUtils.isInPrivacySpace(getApplicationContext())) {
            return;
        }
        if (getApplicationContext() != null) {
            // "notification" is the NOTIFICATION_SERVICE lookup. cancelAll removes every
            // notification this app posted, not only the foreground one.
            NotificationManager notifyManager = (NotificationManager) getApplicationContext()
                    .getSystemService("notification");
            if (notifyManager != null) {
                notifyManager.cancelAll();
            }
        }
    }

    public final Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder notificationBuilder;
        // From API 26 a notification must name a channel. This ID must match the channel that
        // onStartCommand creates before it uses this builder. Only-alert-once keeps later updates
        // from sounding again.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = NotificationBuilders.createBuilder(context,
                "hwBackupMateNotify_id");
            notificationBuilder.setOnlyAlertOnce(true);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        // Ongoing stops the user from swiping the notification away.
        notificationBuilder.setOngoing(true);
        return notificationBuilder;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        LogUtil.logInfo("BackupForegroundService", "BackupForegroundService onDestroy start");
        stopForeground(true);
        clearNotifications();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo("BackupForegroundService", "BackupForegroundService onStartCommand start");
        Intent nowintent = intent;
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        List<Activity> activityList = HwBackupBaseApplication.getInstance().getActivities();
        // The newest listed activity becomes the tap target. With no activities the incoming
        // intent is used, and if that is null too the service never enters the foreground.
        if (activityList != null && !activityList.isEmpty()) {
            nowintent = new Intent(context, activityList.get(activityList.size() - 1).getClass());
        }
        if (nowintent != null) {
            // 67108864 is the value of PendingIntent.FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nowintent, 67108864);
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            if (Build.VERSION.SDK_INT >= 26) {
                // The group and channel are created before startForeground because a notification
                // on API 26 and later needs an existing channel. Creating an existing channel ID
                // again adds no second channel.
                notificationManager.createNotificationChannelGroup(ChannelGroups
                    .createChannelGroup("Huawei Backup", "Example Vault"));
                ChannelInit.init();
                notificationManager.createNotificationChannel(NotificationChannels
                    .create("hwBackupMateNotify_id", getString(StringIds2.app_name_agree),
                    NotificationManager.IMPORTANCE_HIGH));
            }
            // ID 1 identifies the foreground notification, which stopForeground(true) later
            // removes.
            startForeground(1, createNotificationBuilder(this)
                .setSmallIcon(IconIds.icon)
                .setContentTitle(getString(StringIds2.backup_running_notification_title_tips))
                .setContentText(getString(StringIds2.backup_running_notification_content_tips))
                .setStyle(new Notification.BigTextStyle())
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.logInfo("BackupForegroundService", "onTaskRemoved, cancel BackupForegroundService");
        stopForeground(true);
        clearNotifications();
        super.onTaskRemoved(rootIntent);
    }
}
