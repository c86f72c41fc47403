/*
 * Posts and manages status-bar notifications that lead the user into backup-to-external-device
 * screens, all on one high-importance channel that the constructor creates on API 26 and later.
 * Each send method first fills the shared mBuilder through one of the build methods, then attaches
 * a content PendingIntent built from the shared mIntent, then posts under the caller's id. The
 * result and space-not-enough sends set mBuilder to null afterwards, but the first-notification
 * send keeps it, so repeated first sends repost the same builder. Whichever send runs first
 * creates mIntent, and it is then kept, so later sends reuse its target and any extras added
 * earlier.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.huawei.android.backup.base.activity.HwMateAlertActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;

import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.util2.BackupUtil;
import app.util3.LogUtil;
import app.ui.UiUtil;

public class BackupMateNotifier {
    private static final String TAG = "BackupMateNotifyManager";
    /**
     * Shared builder filled by the build methods. It is null until one of them runs, and again
     * after a result or space-not-enough send.
     */
    public Notification.Builder mBuilder;
    public Context mContext;
    /**
     * Content intent reused across sends. It is set by sendBackupNotification or
     * ensureLaunchIntent, whichever runs first, and is never reset.
     */
    public Intent mIntent;
    public NotificationManager mManager;

    /**
     * With a null context, mContext and mManager stay null. The add-action, clear and exists
     * methods check for this before use.
     */
    public BackupMateNotifier(Context context) {
        if (context == null) {
            LogUtil.logError(TAG, "BackupMateNotifyManager, context is null.");
            return;
        }
        this.mContext = context;
        this.mManager = (NotificationManager) context.getSystemService("notification");
        // Channels exist only from API 26; older releases post without one. Importance 4 is
        // IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= 26) {
            this.mManager.createNotificationChannelGroup(ChannelGroups.createChannelGroup("hwBackupMateNotify_id", "hwBackupMateNotify_name"));
            ChannelCompat.prepare();
            NotificationChannel mChannel = NotificationChannels.create("hwBackupMateNotify_id", context.getString(StringIds2.app_name_agree), 4);
            this.mManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Always replaces mBuilder with a fresh one, so no title, text or action carries over from an
     * earlier notification.
     */
    public final void buildNotification(String title, String content) {
        if (Build.VERSION.SDK_INT >= 26) {
            BuilderCompat.prepare();
            this.mBuilder = NotificationBuilders.createBuilder(this.mContext, "hwBackupMateNotify_id");
        } else {
            this.mBuilder = new Notification.Builder(this.mContext);
        }
        // The small icon is made from a bitmap obtained for the blue status-bar drawable, not from
        // the resource id directly.
        Bitmap bitmap = BackupUtil.getMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
        this.mBuilder.setSmallIcon(Icon.createWithBitmap(bitmap));
        this.mBuilder.setContentTitle(title);
        this.mBuilder.setAutoCancel(true);
        // Example: if title equals the unfinished-text string, only the title shows. The content
        // is still checked below for the auto-backup button.
        if (!this.mContext.getString(StringIds2.unfinish_text).equals(title)) {
            this.mBuilder.setContentText(content);
        }
        // The open-auto-backup button is added only when content contains the reminder string as a
        // substring, so the text the caller passes decides whether the button appears.
        if (content.contains(this.mContext.getString(StringIds2.remind_open_auto))) {
            addOpenAutoBackupAction();
        }
    }

    /**
     * Needs mBuilder to be set first. The button opens the alert screen at mate page 2 without the
     * mate-or-agreement view. Request code 1 keeps its PendingIntent apart from the one-key
     * button's code 0. Flag 201326592 is FLAG_UPDATE_CURRENT plus FLAG_IMMUTABLE.
     */
    public final void addDefineBackupAction() {
        if (this.mContext == null) {
            LogUtil.logError(TAG, "buildDefineBackupBtn Error, context is null.");
            return;
        }
        Intent defineBackupIntent = new Intent(this.mContext, HwMateAlertActivity.class);
        defineBackupIntent.putExtra("key_target_mate_page", 2);
        defineBackupIntent.putExtra("key_show_mate_or_agreement", false);
        PendingIntent defineBackupPendingIntent = PendingIntent.getActivity(this.mContext, 1, defineBackupIntent, 201326592);
        this.mBuilder.addAction(DrawableIds.btn_notify_backupmate, this.mContext.getString(StringIds2.hwmate_define_backup_new), defineBackupPendingIntent);
    }

    /**
     * Does nothing once a builder exists, so that builder's title, text and actions are reused.
     * The result and space-not-enough sends clear mBuilder after posting.
     */
    public final void buildFirstNotification() {
        if (this.mBuilder != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            BuilderCompat.prepare();
            this.mBuilder = NotificationBuilders.createBuilder(this.mContext, "hwBackupMateNotify_id");
        } else {
            this.mBuilder = new Notification.Builder(this.mContext);
        }
        Bitmap bitmap = BackupUtil.getMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
        this.mBuilder.setSmallIcon(Icon.createWithBitmap(bitmap));
        this.mBuilder.setContentTitle(UiUtil.getFirstNotifyTitle(this.mContext));
        this.mBuilder.setContentText(this.mContext.getString(StringIds2.hwmate_first_notify_text));
        // The one-key button is added before the define button, which fixes their order in the
        // notification.
        addOnekeyBackupAction();
        addDefineBackupAction();
    }

    /**
     * Creates a launch intent only once, aimed at the runtime class of the context, with
     * FLAG_ACTIVITY_NEW_TASK (268435456). It does nothing if sendBackupNotification already set
     * mIntent.
     */
    public final void ensureLaunchIntent() {
        if (this.mIntent == null) {
            Context context = this.mContext;
            this.mIntent = new Intent(this.mContext, context.getClass());
            this.mIntent.setFlags(268435456);
        }
    }

    /**
     * The button opens the alert screen at mate page 1. This method and addOpenAutoBackupAction
     * both use request code 0, yet they still get separate PendingIntents because their intents
     * target different activities.
     */
    public final void addOnekeyBackupAction() {
        if (this.mContext == null) {
            LogUtil.logError(TAG, "buildOnekeyBackupBtn Error, context is null.");
            return;
        }
        Intent onekeyStartIntent = new Intent(this.mContext, HwMateAlertActivity.class);
        onekeyStartIntent.putExtra("key_target_mate_page", 1);
        onekeyStartIntent.putExtra("key_show_mate_or_agreement", false);
        PendingIntent onekeyStartPendingIntent = PendingIntent.getActivity(this.mContext, 0, onekeyStartIntent, 201326592);
        this.mBuilder.addAction(DrawableIds.btn_notify_onekeymate, this.mContext.getString(StringIds2.hwmate_onekey_backup), onekeyStartPendingIntent);
    }

    /**
     * The button opens the mate backup screen with device type 4 and the mate-type flag.
     * Auto-cancel is set again, so tapping the notification dismisses it.
     */
    public final void addOpenAutoBackupAction() {
        if (this.mContext == null) {
            LogUtil.logError(TAG, "buildOpenAutoBackupBtn Error, context is null.");
            return;
        }
        Intent allowAutoBackupIntent = new Intent(this.mContext, BackupToMateActivity.class);
        allowAutoBackupIntent.putExtra("outside_device_type", 4);
        allowAutoBackupIntent.putExtra("key_is_backup_mate_type", true);
        PendingIntent allowAutoBackupPendingIntent = PendingIntent.getActivity(this.mContext, 0, allowAutoBackupIntent, 201326592);
        this.mBuilder.addAction(DrawableIds.btn_notify_backupmate, this.mContext.getString(StringIds2.open_auto_backup), allowAutoBackupPendingIntent);
        this.mBuilder.setAutoCancel(true);
    }

    /**
     * Like buildNotification, this always starts a fresh builder. The title and text are fixed
     * storage-not-enough strings, and no buttons are added.
     */
    public final void buildSpaceNotEnoughNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            BuilderCompat.prepare();
            this.mBuilder = NotificationBuilders.createBuilder(this.mContext, "hwBackupMateNotify_id");
        } else {
            this.mBuilder = new Notification.Builder(this.mContext);
        }
        Bitmap bitmap = BackupUtil.getMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
        this.mBuilder.setSmallIcon(Icon.createWithBitmap(bitmap));
        this.mBuilder.setContentTitle(this.mContext.getString(StringIds2.backup_friend_storage_not_enough));
        this.mBuilder.setContentText(this.mContext.getString(StringIds2.backup_friend_storage_not_enough_text));
    }

    /**
     * Cancels the notification posted under id. If the constructor got a null context, it logs and
     * returns instead.
     */
    public void clearNotification2(int id) {
        if (this.mManager == null) {
            LogUtil.logError(TAG, "mManager is null, when clearNotification().");
            return;
        }
        LogUtil.logInfoArgs(TAG, "clear notification id is ", Integer.valueOf(id));
        this.mManager.cancel(id);
    }

    /**
     * Finds the first active notification whose id matches viewID. It redirects that
     * notification's tap to the data-selection screen with FLAG_ACTIVITY_SINGLE_TOP (536870912),
     * reposts it under the same id, and returns true. It returns true even when the notification
     * object was null and nothing was reposted. It returns false when nothing matches, the manager
     * or context is missing, or the list is null.
     */
    public boolean isNotificationExist2(int viewID) {
        NotificationManager notificationManager = this.mManager;
        if (notificationManager == null || this.mContext == null) {
            LogUtil.logError(TAG, "mManager or mContext is null, when isNotificationExist().");
            return false;
        }
        // getActiveNotifications returns only this app's own posted notifications, so ids used by
        // other apps cannot match.
        StatusBarNotification[] notifycationList = notificationManager.getActiveNotifications();
        if (notifycationList == null) {
            LogUtil.logError(TAG, "notifycationList is null.");
            return false;
        }
        for (StatusBarNotification item : notifycationList) {
            if (item != null && item.getId() == viewID) {
                LogUtil.logInfoArgs(TAG, "Notification is Exist with viewID = ", Integer.valueOf(viewID));
                Intent launchIntent = new Intent(this.mContext, GridSelectDataActivity.class);
                launchIntent.setFlags(536870912);
                PendingIntent launchIntentPendingIntent = PendingIntent.getActivity(this.mContext, 0, launchIntent, 201326592);
                if (item.getNotification() != null) {
                    item.getNotification().contentIntent = launchIntentPendingIntent;
                    this.mManager.notify(viewID, item.getNotification());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Example: two calls with id 5 build the builder once and post the same first notification
     * twice, because mBuilder is kept. If mIntent is still null, a tap opens the alert screen at
     * page 2. Request code 2 differs from the buttons' codes 0 and 1.
     */
    public void sendBackupNotification(int viewID) {
        LogUtil.logInfo(TAG, "sendBackupNotification");
        buildFirstNotification();
        if (this.mIntent == null) {
            this.mIntent = new Intent(this.mContext, HwMateAlertActivity.class);
            this.mIntent.putExtra("key_target_mate_page", 2);
            this.mIntent.putExtra("key_show_mate_or_agreement", false);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 2, this.mIntent, 201326592);
        this.mBuilder.setAutoCancel(true);
        this.mBuilder.setContentIntent(contentIntent);
        this.mManager.notify(viewID, this.mBuilder.getNotification());
    }

    public void sendBackupResultNotification(int viewID, String title, String content) {
        LogUtil.logInfo(TAG, "sendBackupResultNotification");
        buildNotification(title, content);
        ensureLaunchIntent();
        // The extra is written onto the shared mIntent, so later space-not-enough sends carry it
        // too.
        this.mIntent.putExtra("key_backup_friend", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 3, this.mIntent, 201326592);
        this.mBuilder.setContentIntent(contentIntent);
        this.mManager.notify(viewID, this.mBuilder.getNotification());
        // Clearing mBuilder makes a following buildFirstNotification build a new first
        // notification instead of reusing this one.
        this.mBuilder = null;
    }

    /**
     * Request code 4 keeps this content PendingIntent separate from the result send's code 3,
     * although both wrap mIntent.
     */
    public void sendSpaceNotEnoughNotify(int viewID) {
        LogUtil.logInfo(TAG, "sendSpaceNotEnoughNotify");
        buildSpaceNotEnoughNotification();
        ensureLaunchIntent();
        PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 4, this.mIntent, 201326592);
        this.mBuilder.setContentIntent(contentIntent);
        this.mManager.notify(viewID, this.mBuilder.getNotification());
        this.mBuilder = null;
    }
}
