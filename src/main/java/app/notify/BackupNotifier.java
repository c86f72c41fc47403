/*
 * Posts and cancels the app's backup, restore, upgrade, storage and banner notifications under
 * fixed ids 2000 and 3000 to 3003. Every show method except the banner one reuses a shared
 * mBuilder created on first need. Its channel is therefore fixed when it is first made, and
 * settings one show call applies, such as ongoing, big-text style and actions, carry into later
 * calls on the same instance. The flags mMultiDeleteMode, mRestoring and mSetOngoing are set by
 * specific show methods just before building. They decide which screen a tap opens and which
 * channel a new builder uses. The constructors register either a default-importance backup channel
 * or a high-importance restore channel.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupRecordsMultiDeleteActivity;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.OuterMediumSelectionActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;

import config.ConfigStore;
import app.ids.DrawableIds;
import app.ids.IconIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.navigation.BackupReportUtils;
import app.util.BackupMateUtils;
import app.util.PrivacySpaceUtils;
import app.util.StorageVolumeUtil;

public class BackupNotifier {
    public Notification.Builder mBuilder;
    public Context mContext;
    public NotificationManager mManager;
    /**
     * Set by showUpgradeNotification; buildPendingIntent reads it once and resets it.
     */
    public boolean mMultiDeleteMode;
    /**
     * Set by showOngoingNotification. It is read only when a new builder is created while
     * mSetOngoing is false.
     */
    public boolean mRestoring;
    /**
     * Defaults to true, which sends a new builder to the backup channel; showOngoingNotification
     * overwrites it.
     */
    public boolean mSetOngoing;

    /**
     * Delegates with type 0, which selects the backup channel at default importance.
     */
    public BackupNotifier(Context context) {
        this(context, 0, 0);
    }

    /**
     * Creates only the backup channel, at importance 3 (IMPORTANCE_DEFAULT), with no channel
     * group.
     */
    public BackupNotifier(Context context, boolean createChannel) {
        this.mMultiDeleteMode = false;
        this.mRestoring = false;
        this.mSetOngoing = true;
        this.mContext = context;
        this.mManager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            ChannelCompat.prepare();
            NotificationChannel highNotificationChannel = NotificationChannels.create("hwBackupNotify_id", context.getString(StringIds2.app_name_agree), 3);
            this.mManager.createNotificationChannel(highNotificationChannel);
        }
    }

    public BackupNotifier(Context context, int extraFlag, int notificationType) {
        String channelId;
        this.mMultiDeleteMode = false;
        this.mRestoring = false;
        this.mSetOngoing = true;
        this.mContext = context;
        this.mManager = (NotificationManager) context.getSystemService("notification");
        // Types -1 and 1 select the restore channel at importance 4 (IMPORTANCE_HIGH). Every other
        // type, for example 0, selects the backup channel at importance 3. The channel group
        // reuses the channel id.
        if (notificationType == -1 || notificationType == 1) {
            channelId = "hwBackupRestoreNotify_id";
        } else {
            channelId = "hwBackupNotify_id";
        }
        int importance = notificationType == -1 || notificationType == 1 ? 4 : 3;
        if (Build.VERSION.SDK_INT >= 26) {
            this.mManager.createNotificationChannelGroup(ChannelGroups.createChannelGroup(channelId, "hwBackupNotify_name"));
            ChannelCompat.prepare();
            NotificationChannel channel = NotificationChannels.create(channelId, context.getString(StringIds2.app_name_agree), importance);
            this.mManager.createNotificationChannel(channel);
        }
    }

    /**
     * For type 106, the tap target follows the last stored backup storage type. Any other type
     * opens the medium-selection screen.
     */
    public final void buildStorageNotification(String title, String content, int type) {
        ensureBuilder();
        Intent notificationIntent = new Intent();
        if (type == 106) {
            int lastBackupStorageType = new ConfigStore(this.mContext.getApplicationContext(), "config_info").getInt("cur_backupstoragetype");
            if (lastBackupStorageType == 8) {
                notificationIntent.setClass(this.mContext, BackupToNasActivity.class);
                notificationIntent.putExtra("outside_device_type", 8);
            } else if (lastBackupStorageType == 3 && StorageVolumeUtil.isStorageAvailable(this.mContext, 3)) {
                notificationIntent.setClass(this.mContext, BackupToSdActivity.class);
                notificationIntent.putExtra("outside_device_type", 3);
            } else if (lastBackupStorageType != 4 || !StorageVolumeUtil.isStorageAvailable(this.mContext, 4)) {
                notificationIntent.setClass(this.mContext, OuterMediumSelectionActivity.class);
            } else if (BackupMateUtils.hasHwMateDev(this.mContext)) {
                notificationIntent.setClass(this.mContext, BackupToMateActivity.class);
                notificationIntent.putExtra("outside_device_type", 4);
                notificationIntent.putExtra("key_is_backup_mate_type", true);
            } else {
                notificationIntent.setClass(this.mContext, OuterMediumSelectionActivity.class);
            }
        } else {
            notificationIntent.setClass(this.mContext, OuterMediumSelectionActivity.class);
        }
        // The PendingIntent is built from the application instance rather than mContext, with
        // request code 0 and FLAG_UPDATE_CURRENT plus FLAG_IMMUTABLE (201326592).
        PendingIntent contentIntent = PendingIntent.getActivity(HwBackupBaseApplication.getInstance(), 0, notificationIntent, 201326592);
        this.mBuilder.setContentIntent(contentIntent);
        this.mBuilder.setContentTitle(title);
        this.mBuilder.setContentText(content);
    }

    /**
     * Falls back to the application context only for the PendingIntent; ensureBuilder still uses
     * mContext. The notification is always made ongoing and not auto-cancelled, whatever
     * mSetOngoing holds, which overrides the auto-cancel set by ensureBuilder.
     */
    public final void buildNotification(String title, String content, String buttonText, boolean isRetry) {
        ensureBuilder();
        Context context = this.mContext;
        if (context == null) {
            context = HwBackupBaseApplication.getInstance().getApplicationContext();
        }
        PendingIntent contentIntent = buildPendingIntent(context, isRetry);
        this.mBuilder.setContentIntent(contentIntent);
        this.mBuilder.setContentTitle(title);
        this.mBuilder.setContentText(content);
        this.mBuilder.setStyle(new Notification.BigTextStyle());
        this.mBuilder.setOngoing(true);
        this.mBuilder.setAutoCancel(false);
        // The single button reuses the content intent. An empty buttonText leaves any actions
        // already on the reused builder in place.
        if (!TextUtils.isEmpty(buttonText)) {
            Notification.Action action = ActionBuilders.createActionBuilder(null, buttonText, contentIntent).build();
            this.mBuilder.setActions(new Notification.Action[]{action});
        }
    }

    /**
     * 2000 is the id that showStorageNotification posts under.
     */
    public void cancelBackupNotification() {
        cancelById(2000);
    }

    /**
     * 3003 is the id that showBannerNotification posts under; the upgrade notification itself uses
     * 3001.
     */
    public void cancelUpgradeNotification() {
        this.mManager.cancel(3003);
    }

    public void cancelById(int id) {
        this.mManager.cancel(id);
    }

    /**
     * 3000 is the id of the ongoing notification.
     */
    public void cancelRestoreNotification() {
        this.mManager.cancel(3000);
    }

    /**
     * Always cancels the upgrade (3001) and restore (3002) notifications. The ongoing one (3000)
     * is cancelled only outside the privacy space and when workType is 114.
     */
    public void cancelStaleNotifications(Context context, int workType) {
        if (!PrivacySpaceUtils.isInPrivacySpace(context) && 114 == workType) {
            this.mManager.cancel(3000);
        }
        this.mManager.cancel(3001);
        this.mManager.cancel(3002);
    }

    /**
     * Chooses the tap target by priority: retry comes first, then multi-delete, then the default
     * internal-backup screen. Every path adds the upgrade-notification extra. Example:
     * showUpgradeNotification with isRetry true uses the package-scoped action intent, and
     * mMultiDeleteMode stays true until a non-retry build consumes it.
     */
    public final PendingIntent buildPendingIntent(Context context, boolean doRetry) {
        Intent resultIntent = new Intent();
        if (doRetry) {
            resultIntent.setAction("com.huawei.localBackup.RestorNotificationBackup");
            resultIntent.setPackage("com.huawei.localBackup");
        } else if (this.mMultiDeleteMode) {
            resultIntent.setClass(context, BackupRecordsMultiDeleteActivity.class);
            // Reset here so the multi-delete target applies to one build only.
            this.mMultiDeleteMode = false;
        } else {
            resultIntent.setClass(context, BackupToInternalActivity.class);
        }
        resultIntent.putExtra("is_from_upgrade_notification", true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 201326592);
        return resultPendingIntent;
    }

    public void showStorageNotification(String title, String content, int type) {
        buildStorageNotification(title, content, type);
        this.mManager.notify(2000, this.mBuilder.getNotification());
    }

    public void showRestoreNotification(String title, String content, String buttonText, boolean isRetry) {
        buildNotification(title, content, buttonText, isRetry);
        this.mManager.notify(3002, this.mBuilder.getNotification());
    }

    public void showUpgradeNotification(String title, String content, String buttonText, boolean isRetry) {
        this.mMultiDeleteMode = true;
        buildNotification(title, content, buttonText, isRetry);
        this.mManager.notify(3001, this.mBuilder.getNotification());
    }

    /**
     * The flags are set before building, so a builder created now picks its channel from them; an
     * existing builder keeps its channel. A package-name event is reported after posting.
     */
    public void showOngoingNotification(String title, String content, String buttonText, boolean isRetry, boolean setOngoing) {
        this.mRestoring = true;
        this.mSetOngoing = setOngoing;
        buildNotification(title, content, buttonText, isRetry);
        this.mManager.notify(3000, this.mBuilder.getNotification());
        BackupReportUtils.reportPnameEvent(this.mContext, "Notification");
    }

    /**
     * With mSetOngoing true, a new builder always uses the backup channel; only when it is false
     * does mRestoring pick the restore channel. Example: showOngoingNotification with setOngoing
     * false on a fresh instance creates the builder on the restore channel.
     */
    public final void ensureBuilder() {
        if (this.mBuilder == null) {
            if (Build.VERSION.SDK_INT >= 26) {
                if (this.mSetOngoing) {
                    BuilderCompat.prepare();
                    this.mBuilder = NotificationBuilders.createBuilder(this.mContext, "hwBackupNotify_id");
                } else {
                    BuilderCompat.prepare();
                    this.mBuilder = NotificationBuilders.createBuilder(this.mContext, this.mRestoring ? "hwBackupRestoreNotify_id" : "hwBackupNotify_id");
                }
            } else {
                this.mBuilder = new Notification.Builder(this.mContext);
            }
            this.mBuilder.setAutoCancel(true);
            this.mBuilder.setSmallIcon(IconIds.icon);
        }
    }

    /**
     * Uses its own local builder and a separate high-importance channel named after the title, so
     * mBuilder is untouched. Returns without posting if the context or package name is null.
     */
    public void showBannerNotification(String title, String content) {
        if (this.mContext == null) {
            return;
        }
        String packageName = this.mContext.getPackageName();
        if (packageName == null) {
            return;
        }
        RemoteViews contentView = new RemoteViews(packageName, LayoutRes.banners);
        contentView.setTextViewText(ViewIds.banner_title, title);
        contentView.setTextViewText(ViewIds.banner_text, content);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = NotificationChannels.create("backup_tips", title, 4);
            this.mManager.createNotificationChannel(notificationChannel);
            BuilderCompat.prepare();
            builder = NotificationBuilders.createBuilder(this.mContext, "backup_tips");
        } else {
            builder = new Notification.Builder(this.mContext);
        }
        // Visibility 1 is VISIBILITY_PUBLIC. The custom view fills the banner layout's title and
        // text fields from the same strings.
        builder.setAutoCancel(false).setTicker(null).setContentTitle(title).setContentText(content).setCustomContentView(contentView).setOngoing(true).setVisibility(1).setSmallIcon(DrawableIds.ic_backup);
        Notification n = builder.build();
        this.mManager.notify(3003, n);
    }
}
