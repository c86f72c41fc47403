/*
 * Runs a foreground Android service that checks every three minutes whether an automatic backup to
 * the configured storage type (3, 4 or 8) may run, and starts it through the
 * AutoBackupServiceProtocol singleton. onCreate and onStartCommand read the type from the
 * "config_info" store, register receivers for power, USB, connectivity, screen and Wi-Fi events,
 * and start a Timer. When its DelayBackupTask finds canBackupForType true, it takes a wake lock
 * and posts message 3203 five minutes later, which rechecks the conditions and starts the backup.
 * The handler also takes 3201 and 3202, which end a run, and 3204, which aborts one. Events that
 * cancel pending messages, abort the backup or stop the service all meet on that handler, and
 * onDestroy kills the whole process.
 */
package com.huawei.android.backup.base.schedule;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.NotificationAlertActivity;

import app.autobackup.AutoBackupServiceProtocol;
import app.autobackup.BatteryHelper;
import app.autobackup.JobSchedulerHelper;
import app.backup.ShareFolderUtil;
import config.ConfigStore;
import app.ids.IconIds;
import app.ids.StringIds2;
import app.intent.IntentExtrasUtil;
import app.navigation.BackupReportUtils;
import app.notify.ChannelCompat;
import app.notify.ChannelGroups;
import app.notify.ChannelInit;
import app.notify.NotificationBuilders;
import app.notify.NotificationChannels;
import app.util.BackupMateUtils;
import app.util.NetworkUtil;
import app.util.PreferencesUtil;
import app.util.ReceiverRegisterHelper;
import app.util.StorageVolumeUtil;
import app.util2.BackupUtil;
import app.util3.LogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Inner receiver and task classes are non-static, so they read and write this service's public
 * fields directly; the fields act as the state shared between the timer thread, the receivers and
 * the handler.
 */
public class PollingAutoBackupService extends Service {
    /**
     * The handler treats this code as user presence: it clears backupReady and aborts a running
     * backup with reason 1.
     */
    private static final int CMD_TYPE_USER_PRESENT = 3204;
    /**
     * Null until onCreate; the handler and the receivers use it, so they depend on onCreate having
     * run first.
     */
    public Context appContext = null;
    /**
     * Set true by message 3203 when a backup is started. It is cleared by failure messages, user
     * presence, power disconnect and USB detach. While it is true, each timer tick only counts a
     * wait instead of scheduling another backup.
     */
    public AtomicBoolean backupReady = new AtomicBoolean(false);
    public BroadcastReceiver backupReceiver = null;
    /**
     * Seeded in registerBackupReceiver and updated from battery broadcasts. It decides whether
     * user presence queues a 3204 message or aborts directly.
     */
    public boolean charging = false;
    /**
     * Stays -1 until a stored time is read. The check methods set it to minus seven days when no
     * time is stored.
     */
    public long lastBackupTime = -1;
    public BroadcastReceiver screenReceiver = null;
    /**
     * Replaced with a new ConfigStore by initSchedulePreferences on every start and in every
     * canAutoBackup check. BackupReceiver reads it without a null check, so the store must be
     * created before receivers are registered.
     */
    public ConfigStore schedulePreferences = null;
    public BroadcastReceiver wifiReceiver = null;
    /**
     * Guarded by the service's own monitor: releaseWakeLock is synchronized on it, and
     * tryDelayedBackup acquires the lock inside synchronized (service).
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * -1 until read from the store. Because it matches none of 3, 4 or 8, canBackupForType returns
     * false for it.
     */
    public int storageType = -1;
    public Timer timer = null;
    /**
     * True means the screen is on. canBackupForType refreshes it from isScreenOn before every
     * check, so a receiver's update lasts only until the next check.
     */
    public boolean userPresent = false;
    /**
     * Built with the no-argument constructor on the main thread where the service is created, so
     * messages posted from the Timer thread are handled on the main thread, one at a time.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // 3201 ends a run with failure handling, 3202 records a success, 3203 ends the
            // five-minute wait, and 3204 handles user presence; any other code is ignored.
            switch (msg.what) {
                case 3201:
                    PollingAutoBackupService.this.handleBackupFailure(msg);
                    return;
                case 3202:
                    // Storing the success time before stopSelf makes the next day or week gap in
                    // the check methods count from this backup.
                    PollingAutoBackupService.this.schedulePreferences.putLong("last_backup_time", System.currentTimeMillis());
                    BackupReportUtils.reportAutoBackupTimer(PollingAutoBackupService.this.appContext);
                    LogUtil.iArgs("PollingAutoBackupService", "AutoBackup Success... save time is ", PollingAutoBackupService.this.schedulePreferences.getLong("last_backup_time"));
                    JobSchedulerHelper.finishJobService(PollingAutoBackupService.this.appContext);
                    PollingAutoBackupService.this.stopSelf();
                    return;
                case 3203:
                    LogUtil.i("PollingAutoBackupService", "autoBackupHandler handleMessage CMD_TYPE_BACKUP_DELAY.");
                    // Conditions are checked again because the user may have unlocked, unplugged
                    // or removed the storage during the five-minute wait.
                    if (PollingAutoBackupService.this.canBackupForType(PollingAutoBackupService.this.storageType)) {
                        // Marks the backup as started, so later ticks of the timer count waits
                        // rather than posting another 3203.
                        PollingAutoBackupService.this.backupReady.compareAndSet(false, true);
                        PollingAutoBackupService.this.releaseWakeLock("release wakeLock for starting backup...");
                        // The type is read again from the store rather than taken from the
                        // storageType field.
                        AutoBackupServiceProtocol.getInstance().startBackup(PollingAutoBackupService.this.schedulePreferences.getInt("cur_backupstoragetype"));
                        return;
                    }
                    // The conditions lapsed during the wait, so only the wake lock is dropped; a
                    // later timer tick can start a new wait.
                    PollingAutoBackupService.this.releaseWakeLock(null);
                    return;
                case PollingAutoBackupService.CMD_TYPE_USER_PRESENT:
                    // compareAndSet(true, false) clears the flag only when a backup was marked
                    // started; otherwise it is a no-op.
                    PollingAutoBackupService.this.backupReady.compareAndSet(true, false);
                    AutoBackupServiceProtocol.getInstance().abortBackup(1);
                    LogUtil.i("PollingAutoBackupService", "autoBackupHandler handleMessage USER_PRESENT.");
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("PollingAutoBackupService", "onCreate ...");
        this.appContext = getApplicationContext();
        // The store must exist before registerBackupReceiver, because that method and its
        // receivers read cur_backupstoragetype from it.
        initSchedulePreferences();
        // The handler is given to the protocol before any receiver or timer can post to it.
        AutoBackupServiceProtocol.getInstance().init(this, this.handler);
        registerBackupReceiver();
        ConfigStore configStore = this.schedulePreferences;
        if (configStore != null) {
            this.storageType = configStore.getInt("cur_backupstoragetype");
            LogUtil.iArgs("PollingAutoBackupService", "storageType = ", this.storageType);
        }
        // Type 8 is the shared-folder path (canAutoBackupShared). When Wi-Fi is already up, the
        // network is bound to it here.
        if (this.storageType == 8) {
            if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
                LogUtil.i("PollingAutoBackupService", "Wifi is connected, will bind Network to wifi.");
                new NetworkUtil().bindNetworkToWifi(getApplicationContext(), true);
            }
        }
        // Seeds presence from the real screen state, because the screen receiver may not be
        // registered for this type.
        this.userPresent = isScreenOn();
        // First tick 15 seconds from now, then one every three minutes.
        startAutoBackupTimer();
        registerWifiReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("PollingAutoBackupService", "onStartCommand ...");
        LogUtil.enableFileLogging(true, this);
        // Called first, so on API 26 and above the service is in the foreground before any other
        // start work.
        startForegroundNotification();
        initSchedulePreferences();
        // Without a stored time, lastBackupTime keeps its earlier value, -1 on a first start.
        if (this.schedulePreferences.isExist("last_backup_time")) {
            this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            LogUtil.iArgs("PollingAutoBackupService", "lastBackup time is ...", this.lastBackupTime);
        }
        if (intent == null) {
            // A null intent means the system restarted the service. onCreate has already registered
            // the receivers and started the timer, so nothing more is set up here.
            return START_STICKY;
        }
        // The register methods return early when their receiver field is already set, so repeated
        // starts add no duplicate receivers. startAutoBackupTimer cancels the old timer, so each
        // start resets the 15-second and three-minute schedule.
        registerBackupReceiver();
        this.storageType = this.schedulePreferences.getInt("cur_backupstoragetype");
        LogUtil.iArgs("PollingAutoBackupService", "storageType = ", this.storageType);
        this.userPresent = isScreenOn();
        startAutoBackupTimer();
        registerWifiReceiver();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task takes the service out of the foreground and removes its
        // notification, but does not stop the service.
        leaveForeground();
    }

    /**
     * Releases the wake lock of the wait before a backup, if one is held. The reason is logged when given.
     */
    private synchronized void releaseWakeLock(String reason) {
        if (this.wakeLock != null) {
            this.wakeLock.release();
            // Nulling the field after release makes a second call a no-op, so every cancel path
            // can call this without checking.
            this.wakeLock = null;
            if (reason != null) {
                LogUtil.i("PollingAutoBackupService", reason);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending 3203 and 3204 messages are removed and the backup is aborted before the
        // receivers go away, so a queued wait cannot start a backup on a service that is ending.
        leaveForeground();
        releaseWakeLock(null);
        LogUtil.i("PollingAutoBackupService", "Service:onDestroy(), wakeLock.release.");
        super.onDestroy();
        this.handler.removeMessages(3203);
        this.handler.removeMessages(CMD_TYPE_USER_PRESENT);
        LogUtil.i("PollingAutoBackupService", "autoBackupHandler removeMessages...");
        AutoBackupServiceProtocol.getInstance().abortBackup(-1);
        unregisterScreenReceiver();
        unregisterBackupReceiver();
        unregisterWifiReceiver();
        // Ends the whole application process, not just this service; any other component running
        // in the same process ends with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public final void unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
        // The timer is stopped here, so onDestroy relies on this call to end the polling, even
        // when no screen receiver was ever registered.
        stopTimer();
    }

    public final void unregisterBackupReceiver() {
        if (this.backupReceiver != null) {
            unregisterReceiver(this.backupReceiver);
            this.backupReceiver = null;
        }
    }

    public final void unregisterWifiReceiver() {
        if (this.wifiReceiver != null) {
            unregisterReceiver(this.wifiReceiver);
            this.wifiReceiver = null;
        }
    }

    public final void startForegroundNotification() {
        LogUtil.i("PollingAutoBackupService", "startForeground ...");
        // Below API 26 nothing is shown and startForeground is not called, so the service runs as
        // a plain started service.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
            if (notificationManager == null) {
                return;
            }
            notificationManager.createNotificationChannelGroup(ChannelGroups.createChannelGroup("PollingAutoBackup", "PollingAutoBackup"));
            ChannelInit.init();
            int channelNameId = StringIds2.app_name_agree;
            notificationManager.createNotificationChannel(NotificationChannels.create(getString(channelNameId), getString(channelNameId), 2));
            ChannelCompat.init();
            // The notification is ongoing and not auto-cancelled, so the user cannot dismiss it
            // while the service stays in the foreground.
            Notification.Builder notificationBuilder = NotificationBuilders.createBuilder(getApplicationContext(), getString(channelNameId)).setSmallIcon(IconIds.icon).setOngoing(true).setStyle(new Notification.BigTextStyle()).setContentText(getString(StringIds2.check_auto_backup_conditions)).setWhen(System.currentTimeMillis()).setShowWhen(true).setAutoCancel(false);
            Intent notifyIntent = new Intent(getApplicationContext(), NotificationAlertActivity.class);
            List<Activity> activityList = HwBackupBaseApplication.getInstance().getActivities();
            // When the application lists no live activities, an extra flag is added to the intent
            // before it is wrapped in the PendingIntent.
            if (activityList == null || activityList.isEmpty()) {
                notifyIntent.addFlags(268435456);
                LogUtil.iArgs("PollingAutoBackupService", "activityList is null. notifyIntent = ", notifyIntent);
            }
            notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent, 67108864));
            Notification notification = notificationBuilder.build();
            LogUtil.iArgs("PollingAutoBackupService", "notification = ", notification);
            startForeground(2, notification);
        }
    }

    public void leaveForeground() {
        LogUtil.i("PollingAutoBackupService", "stopForeground");
        if (Build.VERSION.SDK_INT >= 26) {
            // true also removes the notification posted by startForegroundNotification.
            stopForeground(true);
        }
    }

    public final void registerScreenReceiver() {
        // A non-null field means the receiver is already registered, so calling this again only
        // logs.
        if (this.screenReceiver == null) {
            int backupType = this.schedulePreferences.getInt("cur_backupstoragetype");
            // Battery level is a fraction, so 0.75f means three quarters. Type 4 qualifies only at
            // that level, type 3 always, and type 8 only while charging with power OK; other cases
            // register nothing, and presence then comes only from isScreenOn.
            if (backupType == 4 && BatteryHelper.getBatteryLevel(this) >= 0.75f) {
                this.screenReceiver = new ScreenAndBatteryReceiver();
                LogUtil.i("PollingAutoBackupService", "registerReceiver is OTG 75...");
            } else if (backupType == 3 || (backupType == 8 && BatteryHelper.isChargingAndPowerOk(this))) {
                LogUtil.i("PollingAutoBackupService", "registerReceiver isCharging");
                this.screenReceiver = new ScreenAndBatteryReceiver();
            } else {
                LogUtil.i("PollingAutoBackupService", "do not care storage type");
            }
            if (this.screenReceiver != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.SCREEN_ON");
                filter.addAction("android.intent.action.SCREEN_OFF");
                filter.addAction("android.intent.action.USER_PRESENT");
                filter.addAction("android.intent.action.BATTERY_CHANGED");
                // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
                // state right after registration as well as later changes.
                ReceiverRegisterHelper.registerReceiver(this, this.screenReceiver, filter);
                return;
            }
            return;
        }
        LogUtil.i("PollingAutoBackupService", "registerObserverReceiver observerReceiver is exist");
    }

    public final void registerBackupReceiver() {
        if (this.backupReceiver == null) {
            this.backupReceiver = new BackupReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            ReceiverRegisterHelper.registerReceiver(this, this.backupReceiver, filter);
            // Seeds charging before the first battery broadcast arrives, so handleUserPresent has
            // a value to test.
            this.charging = BatteryHelper.isChargingAndPowerOk(this);
            registerScreenReceiver();
        }
    }

    public final void registerWifiReceiver() {
        // Only the shared-folder type 8 watches Wi-Fi, because only that path needs the network.
        if (this.storageType != 8) {
            return;
        }
        if (this.wifiReceiver == null) {
            this.wifiReceiver = new WifiStateChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            ReceiverRegisterHelper.registerReceiver(this, this.wifiReceiver, filter);
        }
    }

    public class WifiStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("WifiStateChangeReceiver", "onReceive WifiStateChange");
            if (intent != null && context != null) {
                String action = intent.getAction();
                // Only WIFI_STATE_CHANGED leads to action; network state changes and other actions
                // are just logged.
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    LogUtil.i("WifiStateChangeReceiver", "WIFI_STATE_CHANGED_ACTION");
                    PollingAutoBackupService.this.handleWifiStateChange(context);
                } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                    LogUtil.i("WifiStateChangeReceiver", "NETWORK_STATE_CHANGED_ACTION");
                } else {
                    LogUtil.iArgs("WifiStateChangeReceiver", "Other action type = ", action);
                }
            }
        }
    }

    public final void handleWifiStateChange(Context context) {
        String serviceName = getClass().getName();
        // Does nothing unless this service class is reported as running.
        if (!BackupUtil.isServiceRunning(context, serviceName)) {
            return;
        }
        Object wifiManagerObj = context.getSystemService("wifi");
        WifiManager wifiManager = null;
        if (wifiManagerObj instanceof WifiManager) {
            wifiManager = (WifiManager) wifiManagerObj;
        }
        if (wifiManager == null) {
            LogUtil.i("PollingAutoBackupService", "wifiManager is null");
            return;
        }
        int wifiState = wifiManager.getWifiState();
        LogUtil.iArgs("PollingAutoBackupService", "current wifiState = ", wifiState);
        // Only Wi-Fi state value 1 is acted on. The type is read again from a new store, and the
        // service stops only if that type is still 8.
        if (wifiState == 1) {
            int curBackupStorageType = new ConfigStore(HwBackupBaseApplication.getInstance().getApplicationContext(), "config_info").getInt("cur_backupstoragetype");
            LogUtil.iArgs("PollingAutoBackupService", "curBackupStorageType = ", curBackupStorageType);
            if (curBackupStorageType == 8) {
                stopSelf();
                return;
            }
            return;
        }
        LogUtil.i("PollingAutoBackupService", "Other wifi State, no need to deal");
    }

    public final void stopTimer() {
        LogUtil.i("PollingAutoBackupService", "stopTimer");
        // The field is copied to a local before the null check, then cleared, so a second call
        // finds null and does nothing.
        Timer timer2 = this.timer;
        if (timer2 != null) {
            timer2.cancel();
            this.timer = null;
        }
    }

    public final void startAutoBackupTimer() {
        Timer timer2 = this.timer;
        // A cancelled Timer cannot be reused, so any old one is cancelled and a new one is
        // created; at most one timer is ever live.
        if (timer2 != null) {
            timer2.cancel();
            this.timer = null;
        }
        this.timer = new Timer("autoBackupTimer");
        this.timer.schedule(new DelayBackupTask(), 15000, 180000);
    }

    public class DelayBackupTask extends TimerTask {
        /**
         * Counts ticks that found a wait pending or a backup started. It starts at zero in each
         * new task and is never reset inside one task.
         */
        public int waitCount;

        public DelayBackupTask() {
            this.waitCount = 0;
        }

        @Override
        public void run() {
            LogUtil.i("PollingAutoBackupService", "timer starting...");
            // When the conditions fail on a tick, any pending 3203 is cancelled and the wake lock
            // dropped, so a wait started earlier is abandoned.
            if (PollingAutoBackupService.this.canBackupForType(PollingAutoBackupService.this.storageType)) {
                tryDelayedBackup();
                return;
            }
            PollingAutoBackupService.this.handler.removeMessages(3203);
            PollingAutoBackupService.this.releaseWakeLock(null);
            LogUtil.i("PollingAutoBackupService", "cannot backup now not satisfy....");
        }

        public final void tryDelayedBackup() {
            boolean hasMessages = PollingAutoBackupService.this.handler.hasMessages(3203);
            boolean isReadyBackup = PollingAutoBackupService.this.backupReady.get();
            LogUtil.iArgs("PollingAutoBackupService", "delayBackup hasMessages: ", hasMessages, ", isReadyBackup: ", isReadyBackup);
            // A pending 3203 means a wait is already running, and backupReady means a backup was
            // started; in either case no new wait begins.
            if (hasMessages || isReadyBackup) {
                LogUtil.iArgs("PollingAutoBackupService", "waiting for Backuping now...", this.waitCount + 1);
                int i = this.waitCount + 1;
                this.waitCount = i;
                // At three minutes a tick, the tenth counted tick comes about 30 minutes after
                // counting began; it and each later counted tick remove any pending 3203.
                if (i >= 10) {
                    LogUtil.i("PollingAutoBackupService", "waiting with unKnow error, removeMessage");
                    PollingAutoBackupService.this.handler.removeMessages(3203);
                    return;
                }
                return;
            }
            LogUtil.i("PollingAutoBackupService", "start delay Backuping now, and wakeLock.acquire...");
            // Uses the same monitor as the synchronized releaseWakeLock, so a release on the main
            // thread cannot run in the middle of this check and acquire.
            synchronized (PollingAutoBackupService.this) {
                // A lock left from an earlier wait is kept, not doubled, because the field is only
                // filled when null.
                if (PollingAutoBackupService.this.wakeLock == null) {
                    Object objPowerManger = PollingAutoBackupService.this.getSystemService("power");
                    if (objPowerManger instanceof PowerManager) {
                        PowerManager powerMgr = (PowerManager) objPowerManger;
                        // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running with
                        // the screen off for the 5-minute wait. It has no timeout. It is released when
                        // the backup starts, when the conditions no longer hold, on user presence, on
                        // power disconnect, on USB detach or in onDestroy.
                        PollingAutoBackupService.this.wakeLock = powerMgr.newWakeLock(1, getClass().getName());
                        PollingAutoBackupService.this.wakeLock.acquire();
                    }
                }
            }
            // Example: a tick at 0:15 posts 3203 for 5:15. The tick at 3:15 sees it pending and
            // counts a wait. At 5:15 the handler rechecks and starts the backup.
            PollingAutoBackupService.this.handler.sendEmptyMessageDelayed(3203, 300000);
            LogUtil.iArgs("PollingAutoBackupService", "hasMessagesImmediately :", PollingAutoBackupService.this.handler.hasMessages(3203));
        }
    }

    public final void initSchedulePreferences() {
        // A new ConfigStore is made on every call, and the result replaces the field the receivers
        // and the handler read.
        this.schedulePreferences = new ConfigStore(getApplicationContext(), "config_info");
    }

    public final boolean canBackupForType(int backupStorageType) {
        LogUtil.iArgs("PollingAutoBackupService", "isCanBackup type = ", backupStorageType);
        // Presence is refreshed from the screen here, so every check path sees the current screen
        // state.
        this.userPresent = isScreenOn();
        if (backupStorageType == 3) {
            // The backup flag is set true only for USB type 4 and false for types 3 and 8.
            BackupMateUtils.setBackupFlag(false);
            return canAutoBackupSd();
        } else if (backupStorageType == 4) {
            BackupMateUtils.setBackupFlag(true);
            return canAutoBackupUsb();
        } else if (backupStorageType != 8) {
            LogUtil.i("PollingAutoBackupService", "do not care type");
            return false;
        } else {
            BackupMateUtils.setBackupFlag(false);
            return canAutoBackupShared();
        }
    }

    public class ScreenAndBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String action = intent.getAction();
                if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                    // A missing status reads as 1, which matches none of the handled values and
                    // changes nothing.
                    int charge = IntentExtrasUtil.getIntExtra(intent, "status", 1);
                    // Status 2 and 5 re-evaluate charging through isChargingAndPowerOk, status 3
                    // and 4 set it false, and any other value leaves it as it was.
                    if (charge != 2) {
                        if (charge == 3 || charge == 4) {
                            PollingAutoBackupService.this.charging = false;
                            return;
                        }
                        if (charge != 5) {
                            return;
                        }
                    }
                    PollingAutoBackupService pollingAutoBackupService = PollingAutoBackupService.this;
                    pollingAutoBackupService.charging = BatteryHelper.isChargingAndPowerOk(pollingAutoBackupService.appContext);
                } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                    LogUtil.i("PollingAutoBackupService", "action screen on.");
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    LogUtil.i("PollingAutoBackupService", "action screen off.");
                    // With the screen off the user counts as absent. While charging, a queued 3204
                    // is removed so it cannot abort a backup that may now start.
                    PollingAutoBackupService.this.userPresent = false;
                    if (PollingAutoBackupService.this.charging) {
                        PollingAutoBackupService.this.handler.removeMessages(PollingAutoBackupService.CMD_TYPE_USER_PRESENT);
                        LogUtil.i("PollingAutoBackupService", "removeMessages ACTION_SCREEN_OFF");
                    }
                } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                    LogUtil.i("PollingAutoBackupService", "action user present");
                    handleUserPresent();
                } else {
                    LogUtil.i("PollingAutoBackupService", "do not care action");
                }
            }
        }

        public final void handleUserPresent() {
            // The wake lock is dropped first. Any pending 3203 stays queued, but when it runs
            // canBackupForType sees the screen on and fails, unless the screen has gone off again.
            PollingAutoBackupService.this.releaseWakeLock("release wakeLock by user present");
            PollingAutoBackupService.this.userPresent = true;
            // While charging, the abort goes through the handler as 3204. Otherwise type 4 at or
            // above 0.75f battery does the same; any other case aborts directly with reason 1 and
            // drops any queued 3204.
            if (PollingAutoBackupService.this.charging) {
                sendUserPresentMessage();
                LogUtil.iArgs("PollingAutoBackupService", "SD or NAS sendMessageDelayed isUserPresent,isCharging,breaked time = ", 0);
            } else if (PollingAutoBackupService.this.schedulePreferences == null) {
                return;
            } else {
                if (PollingAutoBackupService.this.schedulePreferences.getInt("cur_backupstoragetype") != 4 || BatteryHelper.getBatteryLevel(PollingAutoBackupService.this.appContext) < 0.75f) {
                    AutoBackupServiceProtocol.getInstance().abortBackup(1);
                    PollingAutoBackupService.this.handler.removeMessages(PollingAutoBackupService.CMD_TYPE_USER_PRESENT);
                    return;
                }
                sendUserPresentMessage();
                LogUtil.iArgs("PollingAutoBackupService", "OTG sendMessageDelayed isUserPresent breaked time = ", 0);
            }
        }

        public final void sendUserPresentMessage() {
            Message msg = Message.obtain();
            msg.what = PollingAutoBackupService.CMD_TYPE_USER_PRESENT;
            msg.arg1 = 1;
            // Delay 0 still queues the message, so the handler runs it on the main thread after
            // this onReceive returns.
            PollingAutoBackupService.this.handler.sendMessageDelayed(msg, 0);
        }
    }

    public class BackupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtil.d("PollingAutoBackupService", "context or intent is empty");
                return;
            }
            // Read on every broadcast, so the handling follows the current stored type even if the
            // storageType field is stale.
            int backupType = PollingAutoBackupService.this.schedulePreferences.getInt("cur_backupstoragetype");
            String action = intent.getAction();
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                LogUtil.i("PollingAutoBackupService", "action power ACTION_BATTERY_CHANGED.");
                PollingAutoBackupService.this.handleBatteryChanged(intent);
            } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                LogUtil.i("PollingAutoBackupService", "action power disconnected.");
                // Types 3 and 8 need charging, so unplugging cancels both messages and aborts with
                // reason 2. The service stops on power disconnect for every type.
                if (backupType == 3 || backupType == 8) {
                    PollingAutoBackupService.this.handler.removeMessages(3203);
                    PollingAutoBackupService.this.handler.removeMessages(PollingAutoBackupService.CMD_TYPE_USER_PRESENT);
                    PollingAutoBackupService.this.backupReady.compareAndSet(true, false);
                    AutoBackupServiceProtocol.getInstance().abortBackup(2);
                    PollingAutoBackupService.this.releaseWakeLock("release wakeLock by ACTION_POWER_DISCONNECTED");
                }
                PollingAutoBackupService.this.stopSelf();
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                LogUtil.i("PollingAutoBackupService", "ACTION_USB_DEVICE_DETACHED");
                // For type 4, detaching a USB device aborts with reason 4. The service stops only
                // when cur_storytype_isbackupmate is true; otherwise it keeps polling.
                if (backupType == 4) {
                    PollingAutoBackupService.this.handler.removeMessages(3203);
                    PollingAutoBackupService.this.handler.removeMessages(PollingAutoBackupService.CMD_TYPE_USER_PRESENT);
                    PollingAutoBackupService.this.backupReady.compareAndSet(true, false);
                    AutoBackupServiceProtocol.getInstance().abortBackup(4);
                    boolean hasBackupTool = PollingAutoBackupService.this.schedulePreferences.getBoolean("cur_storytype_isbackupmate", false);
                    PollingAutoBackupService.this.releaseWakeLock("release wakeLock by ACTION_USB_DEVICE_DETACHED");
                    if (hasBackupTool) {
                        PollingAutoBackupService.this.stopSelf();
                    }
                }
            } else {
                LogUtil.i("PollingAutoBackupService", "do not care action");
            }
        }
    }

    public final void handleBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        // Status 2 and 5 try the screen receiver. Any other status aborts with reason 3 when the
        // level is below 5. A missing level reads as 0, so it aborts too.
        int charge = IntentExtrasUtil.getIntExtra(intent, "status", 1);
        if (charge != 2 && charge != 5) {
            int levelPercentage = IntentExtrasUtil.getIntExtra(intent, "level", 0);
            if (levelPercentage < 5) {
                AutoBackupServiceProtocol.getInstance().abortBackup(3);
            }
            return;
        }
        // This can register the screen receiver late, for example for type 8 once charging begins;
        // it does nothing if one is already registered.
        registerScreenReceiver();
    }

    public final void handleBackupFailure(Message msg) {
        LogUtil.iArgs("PollingAutoBackupService", "AutoBackup Failed...", msg.arg1);
        int errorCode = msg.arg1;
        // The job is finished for every failure code, before any branch is chosen.
        JobSchedulerHelper.finishJobService(this.appContext);
        // Codes 106, 108, 109 and 110 clear backupReady and stop the service. Any other code only
        // clears the flag, so a later tick can start another five-minute wait.
        if (errorCode == 106 || errorCode == 108) {
            this.backupReady.compareAndSet(true, false);
            LogUtil.i("PollingAutoBackupService", "AutoBackup Failed... Low Storage or Useless");
            stopSelf();
        } else if (errorCode == 109) {
            this.backupReady.compareAndSet(true, false);
            LogUtil.i("PollingAutoBackupService", "AutoBackup Failed... auto login fail");
            stopSelf();
        } else if (errorCode != 110) {
            this.backupReady.compareAndSet(true, false);
        } else {
            this.backupReady.compareAndSet(true, false);
            LogUtil.i("PollingAutoBackupService", "AutoBackup Failed... network anomaly");
            stopSelf();
        }
    }

    public final boolean isBackupLogicBusy() {
        // Reads a separate "config_info_service" store from the one held in schedulePreferences.
        PreferencesUtil preferences = new PreferencesUtil(getApplicationContext(), "config_info_service");
        boolean isServiceRunning = BackupUtil.isServiceRunning(getApplicationContext(), "com.huawei.localBackup.service.logic.BackupLogicService");
        boolean isBackupOrRestoreIng = preferences.getBoolean("is_backing_or_restoring");
        LogUtil.iArgs("PollingAutoBackupService", "isServiceRunning = ", isServiceRunning, ", isBackupOrRestoreIng = ", isBackupOrRestoreIng);
        // Busy only when the flag is set and the named service is running; either one alone does
        // not block a backup.
        if (isBackupOrRestoreIng && isServiceRunning) {
            return true;
        }
        return false;
    }

    public final boolean isScreenOn() {
        Object powerManagerObj = getSystemService("power");
        if (powerManagerObj instanceof PowerManager) {
            return ((PowerManager) powerManagerObj).isScreenOn();
        }
        // Without a PowerManager the screen counts as off, so the user is treated as absent.
        return false;
    }

    public final boolean canAutoBackupSd() {
        initSchedulePreferences();
        // Storage presence is read before the busy check, but the busy check still decides first.
        boolean isSdInserted = StorageVolumeUtil.hasStoragePath(this, 3);
        if (isBackupLogicBusy()) {
            LogUtil.i("PollingAutoBackupService", "OthersUsingBackupLogicService...");
            return false;
        } else if (!isSdInserted) {
            LogUtil.i("PollingAutoBackupService", "!isSdInserted");
            return false;
        } else if (this.schedulePreferences.getInt("cur_backupstoragetype") != 3) {
            LogUtil.i("PollingAutoBackupService", "!IS_AUTO_BACKUP");
            return false;
        } else if (this.userPresent) {
            LogUtil.i("PollingAutoBackupService", "isUserPresent");
            return false;
        } else if (this.schedulePreferences.isExist("last_backup_time")) {
            this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            long curTime = System.currentTimeMillis() - this.lastBackupTime;
            // 604800000 ms is seven days. Example: a backup six days ago gives 518400000, which is
            // less, so the check fails.
            if (curTime < 604800000) {
                LogUtil.iArgs("PollingAutoBackupService", "time not enough...", curTime);
                return false;
            } else if (!BatteryHelper.isChargingAndPowerOk(getApplicationContext())) {
                LogUtil.i("PollingAutoBackupService", "!isCharging...");
                return false;
            } else {
                float powerLevel = BatteryHelper.getBatteryLevel(getApplicationContext());
                // 0.75f is three quarters of full charge; charging alone is not enough.
                if (powerLevel >= 0.75f) {
                    return true;
                }
                LogUtil.iArgs("PollingAutoBackupService", "power not enough..", powerLevel);
                return false;
            }
        } else {
            this.lastBackupTime = -604800000;
            return false;
        }
    }

    public final boolean canAutoBackupShared() {
        initSchedulePreferences();
        if (isBackupLogicBusy()) {
            LogUtil.i("PollingAutoBackupService", "OthersUsingBackupLogicService...");
            return false;
        } else if (this.userPresent) {
            LogUtil.i("PollingAutoBackupService", "!isUserPresent...");
            return false;
        } else if (this.schedulePreferences.getInt("cur_backupstoragetype") != 8) {
            LogUtil.i("PollingAutoBackupService", "!SHARED_FILE...");
            return false;
        } else {
            // A missing time counts as minus seven days, so the elapsed time is now plus seven
            // days, which always passes the one-day gate below.
            if (this.schedulePreferences.isExist("last_backup_time")) {
                this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            } else {
                this.lastBackupTime = -604800000;
                LogUtil.i("PollingAutoBackupService", "!isExist...");
            }
            long curTime = System.currentTimeMillis() - this.lastBackupTime;
            // 86400000 ms is 24 hours, so shared-folder backups are at least a day apart.
            if (curTime < 86400000) {
                LogUtil.iArgs("PollingAutoBackupService", "time not enough...", curTime);
                return false;
            }
            if (!BatteryHelper.isChargingAndPowerOk(getApplicationContext())) {
                LogUtil.i("PollingAutoBackupService", "!isCharging...");
                return false;
            }
            float powerLevel = BatteryHelper.getBatteryLevel(getApplicationContext());
            if (powerLevel >= 0.75f) {
                return true;
            }
            LogUtil.iArgs("PollingAutoBackupService", "power not enough...", powerLevel);
            return false;
        }
    }

    public final boolean canAutoBackupUsb() {
        initSchedulePreferences();
        boolean isUsbInserted = StorageVolumeUtil.hasStoragePath(this, 4);
        if (isBackupLogicBusy()) {
            LogUtil.i("PollingAutoBackupService", "OthersUsingBackupLogicService...");
            return false;
        } else if (!isUsbInserted) {
            LogUtil.i("PollingAutoBackupService", "!isUsbOnLine...");
            return false;
        } else if (this.userPresent) {
            LogUtil.i("PollingAutoBackupService", "!isUserPresent...");
            return false;
        } else if (this.schedulePreferences.getInt("cur_backupstoragetype") != 4) {
            LogUtil.i("PollingAutoBackupService", "!USBOTG...");
            return false;
        } else {
            // When cur_storytype_isbackupmate is true, the time-of-day window applies; otherwise a
            // 24-hour gap since the last backup is required.
            boolean hasHwBackupTool = this.schedulePreferences.getBoolean("cur_storytype_isbackupmate", false);
            LogUtil.iArgs("PollingAutoBackupService", "isUsbAutoCanBackup: isHwUsb = ", hasHwBackupTool);
            if (hasHwBackupTool) {
                if (isOutsideUsbBackupWindow()) {
                    LogUtil.i("PollingAutoBackupService", "time not enough..");
                    return false;
                }
            } else if (isBackupTooRecent()) {
                return false;
            }
            // Unlike the SD and shared-folder paths, the USB path does not require charging, only
            // the battery level.
            float powerLevel = BatteryHelper.getBatteryLevel(getApplicationContext());
            if (powerLevel >= 0.75f) {
                return true;
            }
            LogUtil.iArgs("PollingAutoBackupService", "power not enough ..", powerLevel);
            return false;
        }
    }

    public final boolean isOutsideUsbBackupWindow() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // With the default 22:00 to 07:00 window, 15:30 is outside by the second rule, 23:10 and
        // 22:00 are inside, and 07:30 is outside by the last rule.
        int backupStartTimeHour = this.schedulePreferences.getIntOrDefault("autobackup_start_hour", 22);
        int backupStartTimeMinute = this.schedulePreferences.getIntOrDefault("autobackup_start_minute", 0);
        int backupEndTimeHour = this.schedulePreferences.getIntOrDefault("autobackup_end_hour", 7);
        int backupEndTimeMinute = this.schedulePreferences.getIntOrDefault("autobackup_end_minute", 0);
        LogUtil.iArgs("PollingAutoBackupService", "currentHour = ", currentHour, "currentMinute = ", currentMinute, " ;startHour = ", backupStartTimeHour, " ;startMinute = ", backupStartTimeMinute, " ;endHour = ", backupEndTimeHour, ";endMinute =", backupEndTimeMinute);
        // Same-day window with the end hour later: for 9 to 17, hours 8 and 18 are outside, and
        // the boundary hours are left to the minute rules below.
        if (backupEndTimeHour > backupStartTimeHour && (currentHour < backupStartTimeHour || currentHour > backupEndTimeHour)) {
            return true;
        }
        // Overnight window: hours strictly between the end hour and the start hour are outside.
        if (currentHour < backupStartTimeHour && currentHour > backupEndTimeHour) {
            return true;
        }
        // Start and end in the same hour with the start minute first: outside that minute range
        // within the hour.
        if (backupEndTimeHour == backupStartTimeHour && backupStartTimeMinute < backupEndTimeMinute && currentHour == backupStartTimeHour && (currentMinute < backupStartTimeMinute || currentMinute > backupEndTimeMinute)) {
            return true;
        }
        // Same hour with the end minute first: the minutes strictly between end and start are
        // outside.
        if (backupEndTimeHour == backupStartTimeHour && currentHour == backupStartTimeHour && currentMinute > backupEndTimeMinute && currentMinute < backupStartTimeMinute) {
            return true;
        }
        // In the start hour, minutes before the start minute are outside; in the end hour, minutes
        // after the end minute are outside.
        if (currentHour == backupStartTimeHour && currentMinute < backupStartTimeMinute) {
            return true;
        }
        return currentHour == backupEndTimeHour && currentMinute > backupEndTimeMinute;
    }

    public final boolean isBackupTooRecent() {
        // A missing time counts as too recent, so this USB path reports not yet until some time
        // has been stored, although lastBackupTime is set to minus seven days.
        if (this.schedulePreferences.isExist("last_backup_time")) {
            this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            long curTime = System.currentTimeMillis() - this.lastBackupTime;
            // 86400000 ms is 24 hours. Example: a backup 20 hours ago gives 72000000, which is
            // less, so it is too recent.
            if (curTime < 86400000) {
                LogUtil.iArgs("PollingAutoBackupService", "time not enough..", curTime);
                return true;
            }
            return false;
        }
        LogUtil.i("PollingAutoBackupService", "!schedulePreferences.isExist.");
        this.lastBackupTime = -604800000;
        return true;
    }
}
