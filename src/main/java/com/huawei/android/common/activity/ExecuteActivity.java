/*
 * Runs one backup or restore job through a bound remote service, and shows per-module progress and
 * then the result. onInitViews reads the launch intent and builds backupProvider, and initViews
 * binds either the list or the TV recycler views. Once the bind succeeds, readyListener starts
 * doBackup or doRestore on remoteService. The service reports back through
 * ExecuteCallback.onMessage, where handleServiceMessage routes each Message by its what code to
 * handlers that update BackupItem state, counters and the percentage, then refresh the adapter.
 * When the job ends, is cancelled or loses its storage, refreshFinishUi shows the summary, and
 * recordResult writes backupResultMap into the operation record. Many maps and flags are static so
 * a recreated instance can show the finished state again; onCreate clears them only when
 * savedInstanceFlag is not set.
 */
package com.huawei.android.common.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import binding.BackupCallbackRegistry;
import binding.BindResultListener;
import app.backup.contract.BackupItemProvider;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.BopdSettingActivity;
import com.huawei.android.backup.base.activity.OuterMediumSelectionActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.UserOperationInfo;
import com.huawei.android.bi.bopd.BopdBiDateUtils;
import com.huawei.android.bi.bopd.CancelBopdBackupBiData;
import com.huawei.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util.BackupMateUtils;
import config.ConfigStore;
import util.DeviceFeatureUtil;
import app.util.PrivacySpaceUtils;
import app.util.ReceiverRegisterHelper;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util3.StringUtil;

import app.util2.BackupUtil;
import app.util2.BaseUtil;
import app.util2.AutoBackupNoticeDialogUtils;

import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;
import app.intent.OemInfoUtils;

import app.notify.BackupNotifier;

import state.BackupStateUtil;
import app.backup.ShareFolderUtil;
import app.backup.BackupRecordUtils;
import entry.ActionRecorder;

import app.navigation.BackupReportUtils;
import app.navigation.DeviceUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import app.backup.execute.ExecuteActListAdapter;
import app.backup.execute.ExecuteRecycleListAdapter;
import app.backup.execute.ModuleCache;

import apps.AppDataUtil;

import ui.ActivityHelper;
import ui.ExecuteStateHolder;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.backup2.NoopBackupListener;
import app.backup2.BackupExecuteOperation;

import app.backup.model2.BackupItem;
import model.TextMsgInfo;

import app.util3.BundleUtils;
import app.util3.SdCardFileOperateUtils;
import app.util3.LogUtil;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.backup3.BackupConfig;

import logic.DefaultExecuteLogic;
import app.backup.datagrid.BackupOperationImpl;
import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.NasMonitor;
import app.backup.datagrid.PackageChangeWatcher;

public class ExecuteActivity extends BindServiceBaseActivity {
    /**
     * Package names whose failure during a storageType 9 run counts as an import failure in
     * checkImportTips, in the same way as an entry in skipModules. recordAppSize, updateHiTypes
     * and addNecessaryModules use the same two package names as literals.
     */
    public static final List<String> CHAT_APP_PACKAGES = Arrays.asList("com.tencent.mm", "com.tencent.mobileqq");

    private static final String TAG = "ExecuteActivity";

    /**
     * Number of live instances: onCreate increments it and onDestroy decrements it, but only while
     * it is above zero, so it never goes negative.
     */
    public static int activeCount = 0;

    /**
     * onInitViews sets this true for a normal run and leaves it alone for a night backup.
     * cancelBackup and onDestroy set it false. Other code reads it through isCancelFlag.
     */
    public static boolean cancelFlag = false;

    /**
     * Set true by onSaveInstanceState and false by finish, onRestoreInstanceState and
     * resetCancelState. While it is true, onCreate keeps the static result maps and onDestroy
     * keeps ExecuteStateHolder and ModuleCache, so a recreated instance can still show the
     * finished state.
     */
    public static boolean savedInstanceFlag = false;

    /**
     * Copy of hasImportFailed taken in onSaveInstanceState; onCreate restores it when the
     * recreated instance finds the job already finished.
     */
    public static boolean savedHasFailItem = false;

    /**
     * Copy of hasFailedModule, saved and restored in the same way as savedHasFailItem.
     */
    public static boolean savedHasFailedModule = false;

    /**
     * Result text per module type, such as "3/5" for counted modules or size over size for
     * size-based ones. putResultValue writes it; updateHiTypes and mergeSettingCounts fold some
     * keys together; recordResult writes it into the operation record and then clears it.
     * cancelBackup clears it for a backup, so a cancelled backup records nothing.
     */
    public static HashMap<String, String> backupResultMap = new HashMap<>();

    /**
     * Last BackupItem seen per package. putOemInfo and recordFailedOemInfo read sizes from it,
     * so a key must have gone through updateItem before they run.
     */
    public static HashMap<String, BackupItem> progressInfoMap = new HashMap<>();

    /**
     * Success count per photo/video submodule, built up by handleDataMessage and read by
     * updatePhotoVideo. resetPhotoMaps swaps in a new map when photo_video starts, so counts from
     * an earlier pass do not carry over.
     */
    public static HashMap<String, Integer> successCountMap = new HashMap<>();

    /**
     * Total per photo/video submodule, taken from msg.arg2 whenever it is non-zero;
     * updatePhotoVideo skips submodules whose total is still 0.
     */
    public static HashMap<String, Integer> resultCountMap = new HashMap<>();

    /**
     * Pass or fail per module type, written by saveModuleResult. It survives recreation and is
     * cleared only on a fresh onCreate. updateItemStateWithCount counts its false values for the
     * summary, and refreshSelectedModules rebuilds single-restore results from it.
     */
    public static final HashMap<String, Boolean> moduleSuccessMap = new HashMap<>();

    /**
     * Set by initItemDefaults for each module that addNecessaryModules appends, and reset in
     * onInitViews. While it is true, updateItemStateWithCount shows the failed summary whatever
     * moduleSuccessMap holds.
     */
    public static boolean hasUnfinishedModule = false;

    /**
     * Number of modules appended by addNecessaryModules in this run; it is shown as the failure
     * count in the summary.
     */
    public static int unfinishedCount = 0;

    /**
     * Package names that updateItem saw finish with error code 0 during an internal-storage backup
     * outside the privacy space. addNecessaryModules does not append these again.
     */
    public static Set<String> completedModules = new HashSet<>();

    /**
     * Height of the action bar, captured in refreshFinishUi just before an OOBE restore hides the
     * bar, then used as the top margin of finishLayout so the summary keeps its place.
     */
    public int savedTopMargin;

    /**
     * Record file and folder for the regular restore; a combined restore uses them for the modules
     * in loadedSingleModules.
     */
    public String fileName;

    public AlertDialog alertDialog;

    public String savePath;

    /**
     * Record file and folder for the main part of a combined restore, read only when
     * isCombineRestore is set.
     */
    public String mainFileName;

    public String mainSavePath;

    /**
     * From the "isNightBackup" extra. It turns on the two polling runnables and changes how
     * cancelBackup, finishNightBackup and updateFinishText end the run.
     */
    public boolean nightBackup;

    /**
     * Module names that the single-record part of a combined restore covers. It is filled only
     * when isCombineRestore is true and stays null otherwise, so every reader first checks
     * isCombineRestore.
     */
    public Set<String> loadedSingleModules;

    /**
     * Raw "#"-separated module list from the intent; parseFailConditions splits it into
     * skipModules.
     */
    public String backupFailConditions;

    /**
     * Integer taken from the "backup-check-wx" extra and copied into extras for the service.
     */
    public int backupCheckWx;

    /**
     * Job control created by initKnownModules. It supplies the items, names and counts shown here,
     * maps each Message to its BackupItem, and aborts the job.
     */
    public BackupItemProvider backupProvider;

    public HwTextView completedText;

    /**
     * Set to getExtraTitle by bindViews when it is still null.
     */
    public String titleText;

    /**
     * The ExecuteCallback that onPrepareBind hands to serviceListener; onMediaAction and
     * onNasDisconnected call it directly to abort the job.
     */
    public NoopBackupListener backupListener;

    public LinearLayout knowBtnLayout;

    public LinearLayout cancelBtnLayout;

    /**
     * Folder and file of the backup being written. doExecute fills them before calling doBackup;
     * DeleteThread removes that path on cancel or on an empty result; finishNightBackup stores the
     * file name in secure settings.
     */
    public String backupSavePath;

    public String backupFileName;

    /**
     * Created in onInitViews unless the device disables package watching; it reveals a module's
     * row when its package changes, and onDestroy unregisters it.
     */
    public PackageChangeWatcher packageWatcher;

    public LinearLayout finishLayout;

    public HwTextView finishText;

    /**
     * Job kind from "key_action", default 113. 113 leads to doBackup and 114 to doRestore; any
     * other value starts nothing.
     */
    public int actionType;

    public ImageView completeIcon;

    public HwButton knowButton;

    /**
     * Size text for the first entry of CHAT_APP_PACKAGES, in gigabytes, set by recordAppSize.
     */
    public String wechatSize;

    public HwButton cancelButton;

    /**
     * "hiCreate:progress/total" text for state 527, appended to the night backup result by
     * saveNightBackupResult.
     */
    public String hiCreateResult;

    public LinearLayout backupLayout;

    /**
     * Same as hiCreateResult, for state 528.
     */
    public String hiNoteResult;

    /**
     * Percent last shown. setProgressValue caps it at 99, and setProgressPercent moves it only
     * when the new value is more than one point higher.
     */
    public double progressValue;

    /**
     * First of the two recorder items (state 521). It is held back until the second one arrives,
     * so both show as one merged row.
     */
    public BackupItem pendingAudioItem;

    /**
     * The stop dialog from showStopDialog, kept so processAllDone can close it when the job ends
     * while it is open.
     */
    public Dialog stopDialog;

    /**
     * Size text for the second entry of CHAT_APP_PACKAGES, set by recordAppSize.
     */
    public String qqSizeText;

    public ExpandableListView expandableList;

    /**
     * From "key_bopd_record"; when it is set and bopdRestoreInfo is present, reportBi reports a
     * restore end through reportBopdRestore.
     */
    public boolean bopdRecord;

    public HwRecyclerView recyclerView;

    /**
     * uiMode at onCreate. onConfigurationChanged recreates the activity when it changes after the
     * finish screen has been drawn.
     */
    public int uiMode;

    public HwProgressBar progressBar;

    public HwTextView progressLabel;

    /**
     * Set by parseIntentData only when the "key_restoreinfo" extra is a
     * CompleteBopdRestoreXmlInfo.
     */
    public CompleteBopdRestoreXmlInfo bopdRestoreInfo;

    public HwTextView percentText;

    public HwTextView moduleText;

    public LinearLayout doNotLeaveLayout;

    /**
     * List adapter for non-TV devices. Only one of actAdapter and recycleAdapter is created,
     * chosen by UiUtil.isTvDevice, and refreshAdapter picks the matching one by the same test.
     */
    public ExecuteActListAdapter actAdapter;

    /**
     * From "key_restore_item", default -1, passed on to BackupToInternalActivity.
     */
    public int restoreItem;

    /**
     * Recycler adapter used on TV devices in place of actAdapter.
     */
    public ExecuteRecycleListAdapter recycleAdapter;

    /**
     * onDestroy dismisses and drops it when the activity is not finishing.
     */
    public HwDialogInterface progressDialog;

    /**
     * From "key_is_encrpted"; it picks the encrypted backup folder and goes into BI reports.
     */
    public boolean encrypted;

    /**
     * Same value as storageType (the base class field); parseIntentData sets both from
     * "key_storage".
     */
    public int storage;

    /**
     * From "key_single_record". It changes how results are counted and formatted, and is written
     * into extras for the service.
     */
    public boolean isSingleRecord;

    /**
     * From "key_combine_restore". It splits the restore into a single-record part and a main part,
     * and is written into extras.
     */
    public boolean isCombineRestore;

    /**
     * From the "entry_type" extra. It turns on the full-screen OOBE layout and result code 1002 on
     * exit.
     */
    public boolean isOobeRestore;

    /**
     * setRestoreFlag records the main-restore flag when this is set during a combined restore.
     */
    public boolean needSetMainRestore;

    /**
     * setRestoreFlag records the single-restore flag when this is set during a combined restore.
     */
    public boolean needSetSingleRestore;

    /**
     * From "key_autobackup"; it is passed to getBackupPathFor and to BI reports.
     */
    public boolean autoBackup;

    /**
     * From "key_isbackup_bopd". It changes cancel reporting, back navigation and the screen opened
     * after confirm.
     */
    public boolean bopdBackup;

    public LinearLayout oobeRestoreLayout;

    /**
     * Set by cancelBackup. While true, putResultValue drops results, reportBi is skipped and
     * refreshFinishUi shows the cancelled state when the service is bound. onDestroy and
     * finishAfterRestore reset it.
     */
    public boolean cancelling = false;

    /**
     * Wall-clock time in milliseconds from the "deadLine" extra. checkTimeStatus cancels the night
     * backup once it has passed; with no extra it stays 0, so the first check cancels.
     */
    public long deadline = 0L;

    /**
     * Copy of backupResultMap taken in recordResult before the map is cleared;
     * saveNightBackupResult reads it afterwards.
     */
    public HashMap<String, String> backupInfoSnapshot = new HashMap<>();

    /**
     * Set by showFinishState. After that, back and home stop asking to cancel, and onMediaAction
     * and onNasDisconnected ignore storage loss.
     */
    public boolean executeDone = false;

    /**
     * Set when a failed module is a chat package or is listed in skipModules. It switches the
     * summary to the unfinished text and, in a night backup, ends the run with service code 86.
     */
    public boolean hasImportFailed = false;

    /**
     * Set by setFailedSummary when some modules failed; passed on as "key_has_fail_item".
     */
    public boolean hasFailedModule = false;

    /**
     * Read by reportOperation, reportBi and onServiceAbort to pick between combined-backup and
     * regular reporting.
     */
    public boolean combineBackup = false;

    /**
     * Divisor for the overall percentage. onInitViews never leaves it at 0.
     */
    public int totalModuleNum = 1;

    /**
     * Set by recordAppSize when the first chat package finished; putAppSummary and putResultValue
     * write YES or NO from it.
     */
    public boolean hasWechat = false;

    /**
     * Same flag for the second chat package.
     */
    public boolean hasQq = false;

    /**
     * Number of setting items (state 508) seen so far; when it reaches the mode total, updateItem
     * records the whole setting module.
     */
    public int settingCount = 0;

    /**
     * Per-module rows for successful app, chat and setting modules, collected by addContentValues
     * and addSettingModule.
     */
    public List<ContentValues> moduleValues = new ArrayList<>();

    /**
     * True between onPause and onResume. It makes onServiceAbort open a separate activity in place
     * of a dialog, and selects the auto-backup tip in updateCountText.
     */
    public boolean inBackground = false;

    /**
     * Set by processCancelled (message 62); after that, onServiceAbort tells the user the backup
     * was interrupted.
     */
    public boolean backupCancelled = false;

    public BroadcastReceiver backupMateReceiver = null;

    /**
     * Job bundle taken from BackupConfig; parseIntentData writes flags into it, and it is passed
     * to doBackup and doRestore.
     */
    public Bundle extras = null;

    public boolean sdCardChanged = false;

    /**
     * Keeps addNecessaryModules to one run for each refreshFinishUi sequence, even though
     * refreshFinishUi can be called several times.
     */
    public boolean otaModuleAdded = false;

    /**
     * Text of the current state line, updated as modules start and as the job finishes.
     */
    public String stateText = null;

    /**
     * In single-record mode, countProgress counts the recorder state 521 only once, even though
     * two recorder items report it.
     */
    public boolean audioDone = false;

    /**
     * Same once-only guard for the calendar state 522.
     */
    public boolean calendarDone = false;

    /**
     * Finished modules so far, the numerator of the percentage; onConfigurationChanged treats
     * completeCount equal to totalModuleNum as finished.
     */
    public int completeCount = 0;

    /**
     * App items seen so far (state 507); the app module counts as complete when this equals the
     * mode total.
     */
    public int appCount = 0;

    /**
     * SMS items seen so far (state 502), compared with the mode total in the same way.
     */
    public int smsCount = 0;

    /**
     * Share of the current item that is done, dataSize divided by total times mode count.
     * setProgressPercent adds it to the completed modules.
     */
    public double unitProgress = 0.0;

    /**
     * Read in doExecute: when set, a failed start does not finish the activity.
     */
    public boolean connectionFailed = false;

    public BroadcastReceiver themeChangeReceiver = null;

    /**
     * Set on message 4; it makes processAllDone refresh the finish screen even for a backup.
     */
    public boolean allDone = false;

    /**
     * While true, progress messages 1 and 13 add a bonus step to their item. It is reset to true
     * on messages 3 and 29 and cleared once an item's progress reaches its total.
     */
    public boolean firstPass = true;

    /**
     * True until the first recorder item has been put aside in pendingAudioItem.
     */
    public boolean firstAudioPending = true;

    public NasMonitorReceiver nasReceiver = null;

    public WifiMonitorReceiver wifiReceiver = null;

    /**
     * Tip text built from the success and fail counts; updateCountText sets it when no module
     * succeeded or after a run started from a device link.
     */
    public String backupTipText = null;

    /**
     * From "key_backup_friend"; onResume turns it into fromMate once.
     */
    public boolean fromBackupFriend = false;

    /**
     * Set on the first onResume of a run started with "key_backup_friend". It steers back
     * navigation and reporting toward BackupToMateActivity.
     */
    public boolean fromMate = false;

    public boolean spaceFlag = false;

    public boolean storageChanged = false;

    /**
     * Set by updateCountText: false when no module succeeded, true otherwise.
     */
    public boolean friendSuccessful = false;

    /**
     * Set on the first refreshFinishUi, and in onCreate for a restored instance, so recordResult
     * runs at most once per instance.
     */
    public boolean refreshDone = false;

    /**
     * Maps each visible text view to the string resource or counts it shows, so
     * onConfigurationChanged can render it again in the new configuration.
     */
    public Map<TextView, TextMsgInfo> textKeys = new HashMap<>();

    /**
     * True once a restore reached the normal finish path; passed on as "key_restore_result".
     */
    public boolean restoreResult = false;

    /**
     * Makes sure the main part of a combined restore starts only once, from doRestore or from
     * processAllDone.
     */
    public boolean mainRestored = false;

    /**
     * Success value of the module being recorded. updateBackupItem sets it from progress, and
     * putResultValue resets it to 0 after each write.
     */
    public int successCount = 0;

    /**
     * Bytes of successful modules, written with allDataSize as "totalSize/allDataSize" in the
     * operation record.
     */
    public long totalSize = 0L;

    /**
     * Size of all selected data, from "all_data_size".
     */
    public long allDataSize = 0L;

    /**
     * Sum of progress over all SMS items, so the SMS module's result reads, for example, "7/10"
     * across several items.
     */
    public int sumPart = 0;

    /**
     * Sum of totals over all SMS items, the denominator next to sumPart.
     */
    public int sumTotal = 0;

    /**
     * Set when checkTimeStatus passes the deadline. cancelBackup then skips the click report and
     * hands code 90, not 88, to the night upgrade service.
     */
    public boolean cancelTask = false;

    /**
     * Set in single-record mode when the soundrecorder module reports an error; a later unmerged
     * recorder item is then shown disabled.
     */
    public boolean soundRecorderDone = false;

    /**
     * Set on message 61. For an internal restore, the done button and a configuration change then
     * show the in-use hint.
     */
    public boolean wechatInUse = false;

    /**
     * Module or package names that count as an import failure when they fail; filled from
     * backupFailConditions.
     */
    public List<String> skipModules = new ArrayList<>();

    /**
     * Created while the activity is constructed, so it posts to the thread that creates the
     * activity. onDestroy removes both runnables from it.
     */
    public Handler handler = new Handler();

    /**
     * Polls every two seconds until the night backup is reported finished, then calls
     * finishNightBackup once and stops rescheduling.
     */
    public final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (BackupStateUtil.isNightBackupFinished()) {
                finishNightBackup();
            } else {
                handler.postDelayed(this, 2000L);
            }
        }
    };

    /**
     * Runs checkTimeStatus now and then every 300000 ms (five minutes). It keeps rescheduling
     * after a cancel until onDestroy removes it.
     */
    public final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            checkTimeStatus();
            handler.postDelayed(this, 300000L);
        }
    };

    /**
     * Marks the shared state as not finished and clears the keep-alive flag, so the next onCreate
     * and onDestroy treat the run as new.
     */
    public static void resetCancelState() {
        ExecuteStateHolder.getInstance().setFinished(false);
        setKeepAliveFlag(false);
    }

    public static int decrementActiveCount() {
        return --activeCount;
    }

    public static HashMap<String, Boolean> getModuleSuccessMap() {
        return moduleSuccessMap;
    }

    public static int getActiveCount() {
        return activeCount;
    }

    public static int incrementActiveCount() {
        return ++activeCount;
    }

    public static boolean isCancelFlag() {
        return cancelFlag;
    }

    public static boolean isHasUnfinishedModule() {
        return hasUnfinishedModule;
    }

    /**
     * Appends "key:value," to builder; for example ("sms", "3/5") adds "sms:3/5,".
     * buildResultString relies on it, so its output always ends with a comma unless the map is
     * empty.
     */
    public static void appendKeyValue(StringBuilder builder, String key, String value) {
        builder.append(key);
        builder.append(":");
        builder.append(value);
        builder.append(",");
    }

    public static void setCancelFlag(boolean flag) {
        cancelFlag = flag;
    }

    public static void setKeepAliveFlag(boolean flag) {
        savedInstanceFlag = flag;
    }

    /**
     * Safe to call when nothing is registered; clearing the field lets a later register start from
     * scratch.
     */
    private void unregisterBackupMateReceiver() {
        if (backupMateReceiver == null) {
            return;
        }
        unregisterReceiver(backupMateReceiver);
        backupMateReceiver = null;
    }

    /**
     * Any broadcast with this action, from a sender holding the given permission, cancels the
     * running job through cancelBackup.
     */
    private void registerBackupMateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.backup.mate");
        backupMateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancelBackup();
            }
        };
        ReceiverRegisterHelper.registerReceiverWithPermission(this, backupMateReceiver, filter,
                "com.huawei.KoBackup.permission.ACCESS", null);
    }

    /**
     * Prepares the bundle for the main part of a combined restore. The main-record password keys
     * are copied into the generic keys the service reads, and "key_single_record" is forced false.
     * The returned bundle is extras itself, so these changes stay in extras for any later call.
     */
    public final Bundle getRestoreBundle() {
        final Bundle restoreBundle = extras;
        final Bundle encryptBundle = restoreBundle.getBundle("key_encrypt");
        if (encryptBundle != null) {
            encryptBundle.putString("key_word", encryptBundle.getString("key_main_word"));
            encryptBundle.putString("key_word_for_media", encryptBundle.getString("key_main_word_for_media"));
            encryptBundle.putString("key_word_for_media_more",
                    encryptBundle.getString("key_main_word_for_media_more"));
        }
        restoreBundle.putBundle("key_encrypt", encryptBundle);
        BundleUtils.putSafeBoolean(restoreBundle, "key_single_record", false);
        return restoreBundle;
    }

    /**
     * Disables the item and shows a non-cancelable one-button dialog of type 8. onDialogResult for type
     * 8 aborts the job and finishes.
     */
    public final void showReadStorageError(BackupItem item) {
        if (item != null) {
            item.setEnabled(false);
        }
        final DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getResString(StringIds2.read_storage_error));
        params.setCallback(this);
        params.setType(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(params, 1);
    }

    /**
     * Recomputes the device-name column width of the expandable list; onConfigurationChanged calls
     * it again.
     */
    public final void adjustDeviceNameWidthNow() {
        UiUtil.adjustListWidth(this, expandableList);
    }

    /**
     * Handles a storage media change during the job. It does nothing once the job is done or while
     * the storage for storageType is still mounted. Otherwise it shows the type-512 dialog, aborts
     * the job and switches the list to its finished state.
     */
    @Override
    public void onMediaAction(String path) {
        if (executeDone) {
            return;
        }
        if (StorageVolumeUtil.isStorageStillMounted(this, storageType)) {
            return;
        }
        // A backup also reports the link error and marks both change flags; a restore only shows
        // its own message.
        if (actionType == 113) {
            BackupReportUtils.reportLinkErrorDialog(this, storageType);
            final DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds2.backup_storage_changed));
            params.setCallback(this);
            params.setType(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);
            storageChanged = true;
            sdCardChanged = true;
        } else {
            // Any action other than 113 or 114 leaves the job running and shows no dialog.
            if (actionType != 114) {
                LogUtil.info(TAG, "doWithSdCardStateChange, do not need deal action");
                return;
            }
            final DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds2.restore_storage_changed));
            params.setCallback(this);
            params.setType(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);
        }
        // Message.obtain() carries what 0, so onMemoryDisable takes its abortOperation path and not the
        // 68 branch.
        backupListener.onMemoryDisable(Message.obtain());
        // Disables every unfinished item and draws the finish screen; unregistering afterwards
        // keeps a second media event from opening another dialog.
        refreshSdCardStateChangeUi();
        unregisterSdCardReceiver();
    }

    /**
     * Only counts for storageType 9 and a non-zero error code. For example, a failing chat package
     * or a module listed in skipModules sets hasImportFailed, which later switches the summary to
     * the unfinished text.
     */
    public final void checkImportTips(BackupItem progressInfo) {
        if (storageType == 9 && progressInfo != null && progressInfo.getErrorCode() != 0) {
            if (CHAT_APP_PACKAGES.contains(progressInfo.getPackageName())
                    || skipModules.contains(progressInfo.getPackageName())) {
                hasImportFailed = true;
            }
            LogUtil.info(TAG, "checkImportTips: backup failed package name = " + progressInfo.getPackageName());
        }
    }

    /**
     * Dialog type 8: on close, onDialogResult aborts the job and finishes the activity.
     */
    public final void showDataEmptyDialog() {
        final DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getResString(StringIds2.data_is_empty));
        params.setCallback(this);
        params.setType(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(params, 1);
    }

    /**
     * The resource id is kept in textKeys so onConfigurationChanged can resolve the text again,
     * for example after a language change.
     */
    public final void setModuleText(int stringResId) {
        moduleText.setText(getString(stringResId));
        textKeys.put(moduleText, new TextMsgInfo(stringResId));
    }

    /**
     * Installs the listener that starts the job once the service is bound. If the bind succeeds
     * without a service the activity finishes; without backupProvider it only logs. doExecute
     * clears readyListener in its finally block, so the job starts at most once per listener.
     */
    @Override
    public void clearReadyListener() {
        readyListener = new BindResultListener() {
            @Override
            public void onBindSucceed() {
                if (remoteService == null) {
                    finish();
                    return;
                }
                if (backupProvider == null) {
                    LogUtil.error(TAG, "setServiceBindListener fail: executeOperation is null");
                    return;
                }
                doExecute();
            }

            public final void doExecute() {
                backupProvider.setService(clientId, remoteService);
                // Only a backup needs an output folder and file name. The folder depends on
                // storage type, encryption and autoBackup; the file name comes from
                // backupProvider.
                if (actionType == 113) {
                    backupSavePath = getBackupPathFor(autoBackup);
                    backupFileName = backupProvider.getBackupPath();
                }
                try {
                    if (actionType == 114) {
                        doRestore();
                    } else if (actionType == 113) {
                        HwBackupBaseApplication.getInstance().setAgreed(true);
                        remoteService.doBackup(clientId, backupSavePath, backupFileName,
                                backupProvider.getItemNames(), extras);
                        // For a night backup this starts the finish polling and the deadline
                        // checks right after the backup request.
                        nightBackupCheck();
                    } else {
                        LogUtil.info(TAG, "do not deal action");
                    }
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "RemoteException");
                } catch (Exception e) {
                    // A failure other than RemoteException closes the screen, unless a connection
                    // failure is already being reported.
                    if (!connectionFailed) {
                        finish();
                    }
                    LogUtil.error(TAG, "Exception");
                } finally {
                    // Prevent doing it many times
                    readyListener = null;
                }
            }

            public final void doRestore() throws RemoteException {
                HwBackupBaseApplication.getInstance().setAgreed(true);
                // If none of the selected items belongs to the single-record part, only the main
                // restore runs. mainRestored is set first so processAllDone will not start it a
                // second time. Example: items {contact, sms} with loaded {photo} restore both from
                // the main record.
                if (isCombineRestore && isAllModulesNotLoaded()) {
                    mainRestored = true;
                    final Bundle restoreBundle = getRestoreBundle();
                    String[] mainModules = getMainModules();
                    LogUtil.info(TAG, "combineRestore only do mainRestore");
                    remoteService.doRestore(clientId, mainSavePath, mainFileName, mainModules, restoreBundle);
                } else {
                    // A combined restore asks the system's record only for the modules it holds.
                    String[] modules = isCombineRestore ? Arrays.stream(backupProvider.getItemNames())
                        .filter(loadedSingleModules::contains).toArray(String[]::new) : backupProvider.getItemNames();
                    // Once this part ends, processAllDone starts the main part for a combined
                    // restore with the modules getMainModules returns.
                    remoteService.doRestore(clientId, savePath, fileName, modules, extras);
                }
            }
        };
    }

    /**
     * Decides whether a failed night-backup module counts as an import failure. Some module types
     * are mapped to package names first: two fixed pairs in the code and BackupConstant's
     * module-to-package map. The name itself is also checked, so either form listed in skipModules
     * sets hasImportFailed.
     */
    public final void nightBackupImportFailed(String packageName) {
        LogUtil.infoArgs(TAG, "NightBackup ImportAppFailed:", packageName);
        if (packageName.equals("photo_video") && skipModules.contains("com.huawei.photos")) {
            hasImportFailed = true;
        }
        if ((packageName.equals("audio") || packageName.equals("doc"))
            && skipModules.contains("com.huawei.filemanager")) {
            hasImportFailed = true;
        }
        if (skipModules.contains(BackupConstant.getModulePackageMap().get(packageName))
                || skipModules.contains(packageName)) {
            hasImportFailed = true;
        }
    }

    /**
     * Item count 12 marks the item as finished; refreshSdCardStateChangeUi and
     * saveNightBackupResult rely on that value.
     */
    public final void processItemDone(BackupItem progressInfo) {
        progressInfo.setItemCount(12);
        updateItem(progressInfo);
        refreshAdapter();
    }

    /**
     * Only an internal restore (storageType 9, action 114) records the restore flags. A combined
     * restore records one flag per part, and an OOBE combined restore records both. A plain
     * restore records a single flag equal to isSingleRecord.
     */
    public final void setRestoreFlag() {
        if (storageType == 9 && actionType == 114) {
            LogUtil.infoArgs(TAG, "setRestoreFlag isCombineRestore:", isCombineRestore, " isOobeRestore:",
                    isOobeRestore, " needSetSingleRestore:", needSetSingleRestore, " needSetMainRestore:",
                    needSetMainRestore);
            if (isCombineRestore) {
                if (isOobeRestore) {
                    AutoBackupNoticeDialogUtils.setRestoreDataFlag(1, true);
                    AutoBackupNoticeDialogUtils.setRestoreDataFlag(1, false);
                }
                if (needSetSingleRestore) {
                    AutoBackupNoticeDialogUtils.setRestoreDataFlag(1, true);
                }
                if (needSetMainRestore) {
                    AutoBackupNoticeDialogUtils.setRestoreDataFlag(1, false);
                }
            } else {
                AutoBackupNoticeDialogUtils.setRestoreDataFlag(1, isSingleRecord);
            }
        }
    }

    @Override
    public void onPrepareBind() {
        LogUtil.info(TAG, "setupUiLogic....");
        // backupListener must exist before serviceListener receives it. If serviceListener is
        // null, nothing is wired.
        backupListener = new ExecuteCallback();
        if (serviceListener != null) {
            serviceListener.setTaskControl(backupProvider);
            serviceListener.setCallback(backupListener);
            serviceListener.setEventListener(this);
        }
    }

    /**
     * Returns true when no item name is in loadedSingleModules, including when there are no items.
     * Only called during a combined restore, where loadedSingleModules is set.
     */
    public final boolean isAllModulesNotLoaded() {
        for (String module : backupProvider.getItemNames()) {
            if (loadedSingleModules.contains(module)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Item count 14 marks the item as running; the module label and the photo maps are reset as it
     * starts.
     */
    public final void processRestoring(BackupItem item) {
        if (item != null) {
            item.setItemCount(14);
            item.setEnabled(true);
            setModuleLabel(item);
            resetPhotoMaps(item);
        }
        refreshAdapter();
        stateText = getResString(StringIds2.restoring);
    }

    /**
     * Runs from onDestroy; outside the privacy space it does nothing, inside it posts an ongoing
     * restore notification.
     */
    public final void showPrivacyNotification() {
        LogUtil.info(TAG, "showPrivacyNotification");
        if (!PrivacySpaceUtils.isInPrivacySpace(this)) {
            return;
        }
        BackupNotifier backupNotifier = new BackupNotifier(getApplicationContext(), true);
        backupNotifier.showOngoingNotification(
            getApplicationContext().getResources().getString(StringIds2.upgrade_notify_restore_title),
            getApplicationContext().getResources().getString(StringIds2.upgrade_notify_restore_content),
            getApplicationContext().getResources().getString(StringIds2.upgrade_notify_restore_button_text), false, true);
    }

    /**
     * Cancels the night backup once the wall clock has passed deadline. Example: deadline
     * 1,000,000 and a tick at 1,000,001 sets cancelTask and calls cancelBackup.
     */
    public final void checkTimeStatus() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.infoArgs(TAG, "NightBackup [checkTimeStatus] currentTime = ", currentTimeMillis, " deadline = ",
                deadline);
        if (currentTimeMillis > deadline) {
            LogUtil.info(TAG, "NightBackup [checkTimeStatus] cancelTask start");
            cancelTask = true;
            cancelBackup();
            LogUtil.info(TAG, "NightBackup [checkTimeStatus] close");
        }
    }

    /**
     * Works out how far the current item has got and redraws when that share is worth showing.
     * Example: dataSize 30, total 100 and a mode count of 2 give 30 / 200 = 0.15, above 0.01, so
     * the percentage is updated. A zero count or total gives 0 and skips the update.
     */
    public final void updateProgressForItem(BackupItem item) {
        if (item == null) {
            return;
        }
        item.setItemCount(11);
        int count = backupProvider.getItemModeTotal(item);
        unitProgress = (count == 0 || item.getTotal() == 0) ? 0.0
                : (item.getDataSize() * 1.0) / (item.getTotal() * count);
        if (unitProgress > 0.01) {
            refreshAdapter();
            setProgressPercent(false, item);
            if (item.getState() == 507) {
                item.setCompleted(true);
            }
        }
        // The list is redrawn on every tenth data unit and on every recorder (state 521) update,
        // not on every tick.
        if (item.getDataSize() % 10 == 0 || item.getState() == 521) {
            refreshAdapter();
        }
    }

    /**
     * Keeps a single confirm dialog: any open one is dismissed before the new one is built. The
     * button leads to onDialogOk, which only acts for a restore.
     */
    public final void showConfirmDialog(String title, String msg, String btnText) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
            .setPositiveButton(btnText, (dialog, which) -> onDialogOk(dialog, which)).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * A backup title depends only on whether storageType is 9. A restore title distinguishes
     * storage types 2 and 9 from every other type.
     */
    @Override
    public String getExtraTitle() {
        if (actionType == 113) {
            if (this.storageType == 9) {
                return getString(StringIds2.backup_to_internal_device);
            }
            return getString(StringIds2.backup_to_outside_device);
        }
        if (this.storageType == 2) {
            return getString(StringIds2.local_restore_intra);
        }
        if (this.storageType == 9) {
            return getString(StringIds2.restore_from_computer);
        }
        return getString(StringIds2.extra_backup_record);
    }

    /**
     * Resolves the item for the message, lets handleSpecialMessage claim progress and state
     * messages, and then maps the remaining result codes to handlers. Each of these handlers
     * stores a matching error code on the item; for 27 the code comes from msg.arg1.
     */
    public final void handleServiceMessage(Message message) {
        int what = message.what;
        BackupItem item = backupProvider.getItemFromMessage(message);
        if (needToPassUpdate()) {
            return;
        }
        if (handleSpecialMessage(what, item, message)) {
            return;
        }
        switch (what) {
            case -12:
                processUnknownDone(item);
                break;
            case -7:
                processAbortDone(item);
                break;
            case 9:
                processGridDone(item);
                break;
            case 23:
                processDone(item);
                break;
            case 27:
                processErrorMessage(message, item);
                break;
            case 12:
                processCombineDone(item);
                break;
            case 13:
                processModuleError(item);
                break;
            case 61:
                processWaitDone(item);
                break;
            case 62:
                processCancelled(item);
                break;
            default:
                break;
        }
    }

    /**
     * Posting both runnables right away means the first finish check and the first deadline check
     * happen at once; onDestroy removes them.
     */
    public final void nightBackupCheck() {
        if (!nightBackup) {
            return;
        }
        LogUtil.info(TAG, "NightBackup nightBackupCheck");
        handler.post(checkRunnable);
        handler.post(timeRunnable);
    }

    /**
     * Reports the joined results for a combined restore or a combined backup. The
     * "is_from_combine_select" extra chooses between the two backup event ids.
     */
    public final void reportOperation() {
        if (isCombineRestore && actionType == 114) {
            String infomation = buildResultString();
            BackupReportUtils.reportOperationEvent(getApplicationContext(), 397, infomation);
        }

        if (combineBackup && actionType == 113) {
            String infomation = buildResultString();
            if (IntentExtrasUtil.getBooleanExtra(getIntent(), "is_from_combine_select", false)) {
                BackupReportUtils.reportOperationEvent(getApplicationContext(), 393, infomation);
            } else {
                BackupReportUtils.reportOperationEvent(getApplicationContext(), 384, infomation);
            }
        }
    }

    /**
     * Disables the item and records error code 9 in ModuleCache for it.
     */
    public final void processGridDone(BackupItem progressInfo) {
        if (progressInfo != null) {
            progressInfo.setEnabled(false);
            progressInfo.setErrorCode(9);
            updateItemState(progressInfo, progressInfo.getErrorCode());
        }
        refreshAdapter();
    }

    /**
     * Stops the upgrade flow, unbinds the service and moves the task to the back before finishing.
     */
    public final void exitToApp() {
        BackupUtil.stopOuUpgrade(this);
        unbindRemoteService();
        moveTaskToBack(true);
        finish();
    }

    /**
     * Handles progress ticks (0, 1, 13), failed starts (1067), per-module ends (2 for backup, 3
     * for restore) and module starts (28, 29). Any other id goes to handleSecondaryMessage. A
     * false return means handleServiceMessage still runs its result switch. BI reporting runs for
     * every id unless a cancel is in progress.
     */
    public final boolean handleSpecialMessage(int messageId, BackupItem item, Message msg) {
        boolean handled = true;
        switch (messageId) {
            case 0: {
                if (item != null) {
                    // photo_video progress goes up by one but is capped at total, and its
                    // submodule counts are updated from the message; other items advance
                    // themselves.
                    if ("photo_video".equals(item.getPackageName())) {
                        item.setProgress(Math.min(item.getProgress() + 1, item.getTotal()));
                        handleDataMessage(msg, true);
                    } else {
                        item.advanceProgress();
                    }
                    updateProgressForItem(item);
                }
                break;
            }
            case 1067: {
                processFailedStart(item);
                if (item != null && "photo_video".equals(item.getPackageName())) {
                    handleDataMessage(msg, false);
                }
                break;
            }
            case 2: {
                doOnOneModuleDone(item, messageId);
                break;
            }
            case 3: {
                firstPass = true;
                doOnOneModuleDone(item, messageId);
                break;
            }
            case 28: {
                processBackuping(item);
                break;
            }
            case 29: {
                firstPass = true;
                processRestoring(item);
                break;
            }
            default:
                handled = handleSecondaryMessage(messageId, item, msg);
                break;
        }
        if (!cancelling) {
            reportBi(messageId, item);
        }
        return handled;
    }

    /**
     * Copies the map and renames two keys for the stored record: "photo_video" becomes "photo" and
     * "hiNote" becomes "HiNote". Example: {photo_video: "1/2", sms: "3/3"} gives {photo: "1/2",
     * sms: "3/3"}.
     */
    public final HashMap<String, String> renameCombineKeys(HashMap<String, String> resultMap) {
        LogUtil.infoArgs(TAG, "delCombineOemInfo start:", moduleSuccessMap.toString());
        HashMap<String, String> combineResultMap = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = resultMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if ("photo_video".equals(key)) {
                combineResultMap.put("photo", value);
            } else if ("hiNote".equals(key)) {
                combineResultMap.put("HiNote", value);
            } else {
                combineResultMap.put(key, value);
            }
        }
        return combineResultMap;
    }

    /**
     * Applies the same progress share as updateProgressForItem (in float), then disables the item
     * and records error code -7 in ModuleCache.
     */
    public final void processAbortDone(BackupItem progressInfo) {
        if (progressInfo == null) {
            return;
        }
        progressInfo.setItemCount(11);
        progressInfo.setEnabled(false);
        int total = backupProvider.getItemModeTotal(progressInfo);
        unitProgress = (progressInfo.getTotal() == 0 || total == 0) ? 0.0 : progressInfo.getDataSize() * 1.0F
            / (progressInfo.getTotal() * total);
        if (unitProgress > 0.01) {
            setProgressPercent(false, progressInfo);
            if (progressInfo.getState() == 507) {
                progressInfo.setCompleted(true);
            }
        }
        if (progressInfo.getDataSize() % 10 == 0) {
            refreshAdapter();
        }
        progressInfo.setErrorCode(-7);
        updateItemState(progressInfo, progressInfo.getErrorCode());
    }

    public void unregisterThemeReceiver() {
        if (themeChangeReceiver == null) {
            return;
        }
        unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Needs an entry in progressInfoMap for type. The value is "0B/" plus the item's formatted
     * size. photo_video is written under "photo" and, because the second check is separate, also
     * under its own name; hiNote goes under "HiNote".
     */
    public final void recordFailedOemInfo(String type) {
        String totalTime = "0B/" + BackupUtil.formatSize(getApplicationContext(),
                progressInfoMap.get(type).getTimestamp());
        LogUtil.infoArgs(TAG, "delFailOemInfo type ", type);
        if (type.equals("photo_video")) {
            backupResultMap.put("photo", totalTime);
        }
        if (type.equals("hiNote")) {
            backupResultMap.put("HiNote", totalTime);
        } else {
            backupResultMap.put(type, totalTime);
        }
    }

    /**
     * Disables the item and records error code 23 for it.
     */
    public final void processDone(BackupItem progressInfo) {
        if (progressInfo != null) {
            progressInfo.setEnabled(false);
            progressInfo.setErrorCode(23);
            updateItemState(progressInfo, progressInfo.getErrorCode());
        }
        refreshAdapter();
    }

    public void unregisterNasMonitor() {
        if (nasReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(nasReceiver);
        nasReceiver = null;
    }

    /**
     * The steps run in order: the intent is read before parseFailConditions needs
     * backupFailConditions, and initKnownModules runs before the module count is read.
     * progressInfoMap is static, so it is cleared to drop items from an earlier run.
     */
    @Override
    public void onInitViews() {
        parseIntentData();
        parseFailConditions();
        progressInfoMap.clear();
        if (!nightBackup) {
            setCancelFlag(true);
        }
        otaModuleAdded = false;
        hasUnfinishedModule = false;
        unfinishedCount = 0;
        initKnownModules();
        // Example: a provider reporting 0 modules gives totalModuleNum 1, so the percent formula
        // never divides by zero.
        totalModuleNum = backupProvider.getModuleCount() == 0 ? 1 : backupProvider.getModuleCount();
        LogUtil.infoArgs(TAG, "initData, totalModuleNum = ", totalModuleNum);
        if (!DeviceFeatureUtil.isPackageWatchDisabled(this)) {
            packageWatcher = new PackageChangeWatcher(this) {
                @Override
                public void onPackageChanged(String packageName) {
                    if (packageName == null) {
                        return;
                    }
                    showItem(packageName);
                }
            };
        }
    }

    /**
     * For a plain single-record restore, the map is rebuilt from moduleSuccessMap so that it holds
     * only the modules that ran. Each module becomes size over size on success or "0B/size" on
     * failure.
     */
    public final void refreshSelectedModules(HashMap<String, String> resultMap) {
        // keep only the modules chosen for single restore
        if (isSingleRecord && !isCombineRestore) {
            LogUtil.info(TAG, "DelSingleOemInfo start");
            resultMap.clear();
            moduleSuccessMap.forEach((key, value) -> putOemInfo(resultMap, key, value));
        }
    }

    /**
     * Disables the item and stores msg.arg1 as its error code.
     */
    public final void processErrorMessage(Message msg, BackupItem progressInfo) {
        if (progressInfo != null) {
            progressInfo.setEnabled(false);
            progressInfo.setErrorCode(msg.arg1);
            updateItemState(progressInfo, msg.arg1);
        }
        refreshAdapter();
    }

    public void unregisterWifiReceiver() {
        if (wifiReceiver == null) {
            return;
        }
        unregisterReceiver(wifiReceiver);
        wifiReceiver = null;
    }

    /**
     * A whole-job end (message 4) with no progress on the item removes the partial backup files in
     * the background.
     */
    public final void checkFailedCount(BackupItem progressInfo, int messageId) {
        if (progressInfo != null && messageId == 4 && progressInfo.getProgress() <= 0) {
            deleteBackupFiles();
        }
    }

    /**
     * Same progress share and finish steps as processAbortDone, recording error code 12.
     */
    public final void processCombineDone(BackupItem progressInfo) {
        if (progressInfo == null) {
            return;
        }
        progressInfo.setItemCount(11);
        progressInfo.setEnabled(false);
        int total = backupProvider.getItemModeTotal(progressInfo);
        unitProgress = (progressInfo.getTotal() == 0 || total == 0) ? 0.0 : progressInfo.getDataSize() * 1.0F
            / (progressInfo.getTotal() * total);
        if (unitProgress > 0.01) {
            setProgressPercent(false, progressInfo);
            if (progressInfo.getState() == 507) {
                progressInfo.setCompleted(true);
            }
        }
        if (progressInfo.getDataSize() % 10 == 0) {
            refreshAdapter();
        }
        progressInfo.setErrorCode(12);
        updateItemState(progressInfo, progressInfo.getErrorCode());
    }

    /**
     * Scrolls only for module start and end messages; getScrollPosition returns -1 when the
     * message carries no module name, and the list is left alone then.
     */
    public final void scrollToItem(final Message msg) {
        int what = msg.what;
        if (what == 2 || what == 3 || what == 28 || what == 29) {
            int position = getScrollPosition(msg);
            if (position != -1) {
                expandableList.setSelection(position);
            }
        }
    }

    public void initEmuiVersion() {
        isEmui30 = WidgetBuilder.isEmui30();
    }

    /**
     * Deletion runs on its own thread, so cancelBackup and message 4 return without waiting for
     * the file removal.
     */
    public final void deleteBackupFiles() {
        new DeleteThread(backupSavePath, backupFileName).start();
    }

    /**
     * Records a module error. Single-record soundrecorder errors also set soundRecorderDone.
     * wifiConfig on a device without Wi-Fi config support gets code 85 in place of 13.
     */
    public final void processModuleError(BackupItem progressInfo) {
        if (progressInfo == null) {
            return;
        }
        progressInfo.setItemCount(11);
        progressInfo.setEnabled(false);
        if (isSingleRecord && progressInfo.getPackageName().equals("soundrecorder")) {
            soundRecorderDone = true;
        }
        int total = backupProvider.getItemModeTotal(progressInfo);
        unitProgress = (progressInfo.getTotal() == 0 || total == 0) ? 0.0 : progressInfo.getDataSize() * 1.0F
            / (progressInfo.getTotal() * total);
        if (unitProgress > 0.01) {
            setProgressPercent(false, progressInfo);
            if (progressInfo.getState() == 507) {
                progressInfo.setCompleted(true);
            }
        }
        if (progressInfo.getDataSize() % 10 == 0) {
            refreshAdapter();
        }
        boolean wifiConfigSupported = DeviceFeatureUtil.isWifiConfigSupported(this);
        if ("wifiConfig".equals(progressInfo.getPackageName()) && !wifiConfigSupported) {
            progressInfo.setErrorCode(85);
        } else {
            progressInfo.setErrorCode(13);
        }
        updateItemState(progressInfo, progressInfo.getErrorCode());
    }

    @Override
    public void initViews() {
        // bindViews needs the content view, so the layout is set first.
        setContentView(LayoutRes.executeactivity_main_list);
        bindViews();
    }

    /**
     * Handles the end of one module. When both recorder modules are selected, the first recorder
     * result is held and returns early. The second is merged into it: sizes add (10 MB + 5 MB
     * gives 15 MB), and if the second is disabled the merged row takes its package name and is
     * disabled. messageId 2 then records through processCommMsgDone, and any other id through
     * processItemDone.
     */
    public final void doOnOneModuleDone(BackupItem progressInfo, int messageId) {
        if (progressInfo == null) {
            LogUtil.error(TAG, "doOnOneModuleDone, progressInfo is null.");
            return;
        }
        BackupItem doneInfo;
        if (progressInfo.getState() == 521) {
            // sound recorder and call recorder are shown as one item
            if (hasRecorderModules() && firstAudioPending) {
                firstAudioPending = false;
                pendingAudioItem = progressInfo;
                doneInfo = null;
            } else if (pendingAudioItem != null) {
                boolean enabled = progressInfo.isEnabled();
                String packageName = progressInfo.getPackageName();
                long size = progressInfo.getTimestamp();
                doneInfo = pendingAudioItem;
                doneInfo.setTimestamp(doneInfo.getTimestamp() + size);
                if (!enabled) {
                    doneInfo.setEnabled(false);
                    doneInfo.setPackageName(packageName);
                }
            } else {
                if (soundRecorderDone) {
                    progressInfo.setEnabled(false);
                }
                doneInfo = progressInfo;
            }
        } else {
            doneInfo = progressInfo;
        }
        if (doneInfo == null) {
            return;
        }
        // A finished photo_video module writes each submodule's result from the counts that
        // handleDataMessage collected.
        if ("photo_video".equals(progressInfo.getPackageName())) {
            updatePhotoVideo();
        }
        if (messageId == 2) {
            processCommMsgDone(doneInfo);
        } else {
            processItemDone(doneInfo);
        }
    }

    /**
     * Example: "a##b#" gives skipModules [a, b]; empty pieces between separators are dropped. A
     * null value adds nothing.
     */
    public final void parseFailConditions() {
        if (backupFailConditions == null) {
            return;
        }
        for (String condition : backupFailConditions.split("#")) {
            if (!condition.isEmpty()) {
                skipModules.add(condition);
            }
        }
    }

    /**
     * Two-button dialog of type 1001; its result comes back through onDialogResult to handleStopResult.
     * The dialog is kept in stopDialog so processAllDone can close it.
     */
    public void showStopDialog() {
        String showString;
        if (actionType == 113) {
            if (this.nightBackup) {
                showString = getResString(StringIds2.backup_cancel_upgrade_text);
            } else {
                showString = getResString(StringIds2.backup_stop_alert);
            }
        } else {
            showString = getResString(StringIds2.restore_stop_alert);
        }
        final DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(showString);
        params.setCallback(this);
        params.setType(1001);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(params, 2);
        stopDialog = DialogUtil.getTrackedDialog(this);
    }

    /**
     * Message 62: marks the item cancelled, with its own code 62, and cancels the whole job.
     * backupCancelled makes onServiceAbort explain the interruption afterwards.
     */
    public final void processCancelled(BackupItem progressInfo) {
        backupCancelled = true;
        if (progressInfo != null) {
            progressInfo.setCancelled(false);
            progressInfo.setEnabled(false);
            progressInfo.setErrorCode(62);
        }
        refreshAdapter();
        cancelBackup();
    }

    /**
     * NAS version of onMediaAction: the same type-512 dialogs per action, with the rows marked
     * pending. Both monitors are unregistered at the end so a later connectivity broadcast cannot
     * show the dialog again.
     */
    public final void onNasDisconnected() {
        if (executeDone) {
            return;
        }
        if (actAdapter != null) {
            actAdapter.setPending(true);
        }
        if (actionType == 113) {
            BackupReportUtils.reportLinkErrorDialog(this, storageType);
            final DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds2.backup_storage_changed));
            params.setCallback(this);
            params.setType(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);
        } else {
            if (actionType != 114) {
                return;
            }
            final DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds2.restore_storage_changed));
            params.setCallback(this);
            params.setType(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);
        }
        refreshSdCardStateChangeUi();
        if (backupListener != null) {
            backupListener.onMemoryDisable(Message.obtain());
        }
        unregisterNasMonitor();
        unregisterWifiReceiver();
    }

    /**
     * Message 61: the item is disabled with code 61, and wechatInUse turns on the in-use hint for
     * the done button.
     */
    public final void processWaitDone(BackupItem progressInfo) {
        wechatInUse = true;
        if (progressInfo != null) {
            progressInfo.setCancelled(false);
            progressInfo.setEnabled(false);
            progressInfo.setErrorCode(61);
            updateItemState(progressInfo, progressInfo.getErrorCode());
        }
        refreshAdapter();
    }

    /**
     * Ends a night backup. On an import failure the job aborts, the schedule switch is restored,
     * the stored file name is cleared and the upgrade service gets code 86. Otherwise the backup
     * file name and a result summary go to secure settings and the service gets code 4.
     */
    public void finishNightBackup() {
        if (hasImportFailed) {
            LogUtil.info(TAG, "NightBackup hasImportAppFailed");
            if (remoteService != null) {
                backupProvider.abortOperation();
            }
            BackupStateUtil.recoverNightBackupSwitch(getApplicationContext());
            // hasNightBackupFile reset as empty
            Settings.Secure.putString(HwBackupBaseApplication.getInstance().getApplicationContext()
                .getContentResolver(), "hasNightBackupFile", "");
            cancelProgressNotification();
            BackupExecuteOperation.startNightUpgradeService(this, this, 86);
            return;
        }
        LogUtil.info(TAG, "NightBackup finish");
        if (remoteService != null) {
            backupProvider.abortOperation();
        }
        cancelProgressNotification();
        ContentResolver contentResolver = HwBackupBaseApplication.getInstance().getApplicationContext()
                .getContentResolver();
        String nightFileName = backupFileName;
        if (nightFileName != null && !nightFileName.isEmpty()) {
            Settings.Secure.putString(contentResolver, "hasNightBackupFile", backupFileName);
            LogUtil.debugArgs(TAG, "NightBackup backupFileName ", backupFileName);
        }
        saveNightBackupResult();
        GridSelectDataActivity.setNightBackup(false);
        BackupExecuteOperation.startNightUpgradeService(getApplicationContext(), this, 4);
    }

    /**
     * The steps run in order: the cancel flag drops, cancelling stops any further results, a
     * backup's results are cleared, the job aborts, the partial files are deleted and a type-102
     * progress dialog appears. A night backup also restores its schedule, clears the stored file
     * name and tells the upgrade service whether the deadline (90) or the user (88) cancelled it.
     */
    public final void cancelBackup() {
        if (!cancelTask) {
            BackupReportUtils.reportClickEvent(this, 357, false, false);
        }
        if (bopdBackup) {
            CancelBopdBackupBiData data = CancelBopdBackupBiData.generateSelf(String.valueOf(encrypted),
                BackupReportUtils.getMediumType(storageType));
            BopdBiDateUtils.writeBopdDataByThread(getApplicationContext(), storage, data);
        }
        try {
            setCancelFlag(false);
            cancelling = true;

            if (actionType == 113) {
                backupResultMap.clear();
            }

            if (remoteService != null) {
                backupProvider.abortOperation();
            }
            deleteBackupFiles();
            DialogUtil.showDialogAdaptive(this, getResString(StringIds2.canceling_msg), this, 102, 300);

            // if nightBackup, recover the nightAutoBackup switch if cancelled
            if (nightBackup) {
                BackupStateUtil.resetAbnormalTime(getApplicationContext());
                BackupStateUtil.recoverNightBackupSwitch(getApplicationContext());
                // hasNightBackupFile reset as empty
                Settings.Secure.putString(HwBackupBaseApplication.getInstance().getApplicationContext()
                    .getContentResolver(), "hasNightBackupFile", "");
                cancelProgressNotification();
                if (cancelTask) {
                    BackupExecuteOperation.startNightUpgradeService(getApplicationContext(), this, 90);
                } else {
                    LogUtil.info(TAG, "NightBackup cancel backup");
                    BackupExecuteOperation.startNightUpgradeService(getApplicationContext(), this, 88);
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "processStopWarningDialog Illegal error");
        }
    }

    /**
     * Storage type 5 writes to a temporary online folder; every other type picks the plain or
     * encrypted backup folder for that storage and autoBackup choice.
     */
    public final String getBackupPathFor(boolean isAuto) {
        if (storageType == 5) {
            return StorageVolumeUtil.getOnlineTempDir(HwBackupBaseApplication.getInstance());
        }
        if (!encrypted) {
            return StorageVolumeUtil.getBackupFilesPath(HwBackupBaseApplication.getInstance(), storageType, isAuto);
        }
        return StorageVolumeUtil.getEncryptedBackupFilesPath(HwBackupBaseApplication.getInstance(), storageType,
                isAuto);
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button of the stop dialog cancels
     * the job.
     */
    public final void handleStopResult(int resultCode) {
        if (resultCode == -1) {
            cancelBackup();
        }
    }

    /**
     * Progress is zeroed before the share is computed, so the item shows no progress; it is then
     * disabled and recorded with code 12.
     */
    public final void processUnknownDone(BackupItem progressInfo) {
        if (progressInfo == null) {
            return;
        }
        progressInfo.setItemCount(11);
        progressInfo.setEnabled(false);
        progressInfo.setProgress(0);

        int total = backupProvider.getItemModeTotal(progressInfo);
        unitProgress = (progressInfo.getTotal() == 0 || total == 0) ? 0.0 : progressInfo.getDataSize() * 1.0F
            / (progressInfo.getTotal() * total);
        if (unitProgress > 0.01) {
            setProgressPercent(false, progressInfo);
            if (progressInfo.getState() == 507) {
                progressInfo.setCompleted(true);
            }
        }
        if (progressInfo.getDataSize() % 10 == 0) {
            refreshAdapter();
        }
        progressInfo.setErrorCode(12);
        updateItemState(progressInfo, progressInfo.getErrorCode());
    }

    /**
     * After a normal finish on non-TV devices, the done button replaces the cancel button.
     */
    public void refreshListVisibility() {
        if (knowBtnLayout != null && cancelBtnLayout != null && !UiUtil.isTvDevice()) {
            knowBtnLayout.setVisibility(View.VISIBLE);
            cancelBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The device-link receiver is registered before the base class registers its own.
     */
    @Override
    public void registerReceivers() {
        registerBackupMateReceiver();
        super.registerReceivers();
    }

    /**
     * Translates the module name in a MsgData payload to a list position through the item index;
     * any other payload gives -1.
     */
    public final int getScrollPosition(Message msg) {
        Object info = msg.obj;
        if (info instanceof BackupConstant.MsgData) {
            String moduleName = ((BackupConstant.MsgData) info).getMessage();
            return ViewUtils.getAdjustedPosition(backupProvider.getItemIndex(moduleName), expandableList);
        }
        return -1;
    }

    /**
     * Shows the cancelled state: the completed line is hidden and its text kept in stateText, the
     * icon changes by layout, and the text is tracked for configuration changes.
     */
    public final void setupCancelledText(TextView view) {
        if (completedText != null) {
            completedText.setVisibility(View.GONE);
            stateText = completedText.getText().toString();
        }
        if (isOobeRestore) {
            setTopMargin(finishLayout, savedTopMargin);
            view.setTextSize(25.0F);
            completeIcon.setImageResource(DrawableIds.exclamationmark_circle);
        } else {
            int cancelIcon = UiUtil.isTvDevice() ? DrawableIds.cancel_execute : DrawableIds.ic_failure;
            completeIcon.setImageResource(cancelIcon);
        }
        final int cancelString = StringIds2.canceled_msg;
        view.setText(getResString(cancelString));
        textKeys.put(view, new TextMsgInfo(cancelString));
    }

    /**
     * Example: {sms: "3/5", contact: "10/10"} gives "sms:3/5,contact:10/10,". The order follows
     * HashMap iteration, not insertion.
     */
    public final String buildResultString() {
        StringBuilder infomation = new StringBuilder();
        backupResultMap.forEach((key, value) -> appendKeyValue(infomation, key, value));
        return infomation.toString();
    }

    /**
     * Draws the finish screen and can run several times (from processAllDone, onServiceAbort,
     * onServiceTimeOut, storage loss and configuration changes). firstRefresh makes sure results
     * are recorded only on the first call. It also releases the wake lock, clears the backing
     * flag, and stops the progress notification.
     */
    public void refreshFinishUi() {
        boolean firstRefresh = !refreshDone;
        refreshDone = true;
        if (isOobeRestore) {
            Settings.Secure.putInt(getContentResolver(), "oobe_restored_data", 1);
            oobeRestoreLayout.setVisibility(View.GONE);
            savedTopMargin = actionBar.getHeight();
            actionBar.hide();
        }

        HwBackupBaseApplication.getInstance().setAgreed(false);

        releaseWakeLock();
        clearBackingFlag();
        // An internal backup outside the privacy space appends rows for important modules that did
        // not finish, once per run thanks to otaModuleAdded.
        if (actionType == 113 && storageType == 9
            && !PrivacySpaceUtils.isInPrivacySpace(this) && !otaModuleAdded) {
            addNecessaryModules();
            otaModuleAdded = true;
        }
        if (backupLayout != null && finishLayout != null && !nightBackup) {
            backupLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
        }
        // Shows the cancelled state only while cancelling with the service still bound; otherwise
        // it shows the completed state, and restoreResult records whether this was a restore.
        if (cancelling && remoteService != null) {
            showFinishState(true);
        } else {
            restoreResult = (actionType == 114);
            showFinishState(false);
        }

        if (doNotLeaveLayout != null) {
            doNotLeaveLayout.setVisibility(View.GONE);
        }
        if (firstRefresh) {
            recordResult();
        }
        refreshAdapter();
        if (!nightBackup) {
            refreshListVisibility();
        }
        cancelProgressNotification();
    }

    /**
     * Returns null, after logging, when the package is not installed or the package manager
     * throws; addContentValues stores whatever this returns.
     */
    public final Drawable getTencentIcon(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getPackageInfo(packageName, 4288).applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorArgs(TAG, "getTencentIcon package name = ", packageName, "name not found");
        } catch (RuntimeException e) {
            LogUtil.errorArgs(TAG, "getTencentIcon package name = ", packageName, "RuntimeException.");
        }
        return null;
    }

    /**
     * Folds the two hi-module counts into "setting" for a full record. Example: hiCreate "1/1",
     * hiNote "0/1" and setting "5/6" become setting "6/8", and the other two keys are removed.
     * Values that do not split into two numbers are skipped.
     */
    public final void mergeSettingCounts() {
        if (isSingleRecord) {
            return;
        }
        // hiCreate and hiNote are counted into "setting"
        if (!(backupResultMap.containsKey("hiCreate") || backupResultMap.containsKey("hiNote"))) {
            return;
        }
        final String[] modules = new String[] {"hiCreate", "hiNote", "setting"};
        int totalSuccess = 0;
        int totalCount = 0;
        for (String module: modules) {
            if (!backupResultMap.containsKey(module)) {
                continue;
            }
            String result = backupResultMap.get(module);
            String[] split = result.split("/");
            if (split != null && split.length == 2) {
                try {
                    totalSuccess += Integer.parseInt(split[0]);
                    totalCount += Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, module + " parseInt fail");
                }
            }
            if (!StringUtil.equalsNullSafe(module, "setting")) {
                backupResultMap.remove(module);
            }
        }
        String mergedResult = totalSuccess + "/" + totalCount;
        backupResultMap.put("setting", mergedResult);
    }

    /**
     * Handles progress with success (1), storage read errors (11), progress with data (13), empty
     * data (43) and the job ends 4, 5 and 6. It returns false for ids it does not handle, so
     * handleServiceMessage can try its result switch.
     */
    public final boolean handleSecondaryMessage(int messageId, BackupItem item, Message msg) {
        switch (messageId) {
            case 1: {
                if (item != null) {
                    if (firstPass) {
                        item.addBonusStep();
                    }
                    if (item.getProgress() == item.getTotal()) {
                        firstPass = false;
                    }
                    updateProgressForItem(item);
                    handleDataMessage(msg, true);
                }
                break;
            }
            case 11: {
                showReadStorageError(item);
                break;
            }
            case 13: {
                if (item != null) {
                    boolean handled = true;
                    // During the first pass an item gets a bonus step and false is returned, so
                    // the 13 branch of handleServiceMessage also records a module error; later
                    // passes stop there.
                    if (firstPass) {
                        item.addBonusStep();
                        handled = false;
                    }
                    handleDataMessage(msg, false);
                    return handled;
                }
                break;
            }
            case 43: {
                showDataEmptyDialog();
                break;
            }
            // Message 4 ends a backup: it may delete empty output, then allDone lets
            // processAllDone draw the finish screen.
            case 4: {
                checkFailedCount(item, messageId);
                allDone = true;
                processAllDone();
                break;
            }
            case 5: {
                processAllDone();
                break;
            }
            case 6: {
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * counts[0] holds successes and counts[1] failures. No successes hides the text, sets the
     * failure icon and stores a success and fail tip. Otherwise the success count is shown. OOBE
     * and background device-link runs then restyle the screen or replace the tip.
     */
    public final void updateCountText(TextView textView, Integer[] counts) {
        if (counts[0] == null) {
            return;
        }
        if (counts[0].intValue() == 0) {
            final String friendSuccess = getResources().getQuantityString(
                    StringIds.backup_friend_success, counts[0].intValue(), NumberFormatUtil.formatNumber(counts[0]));
            final String friendFail = getResources().getQuantityString(
                    StringIds.backup_friend_fail, counts[1].intValue(), NumberFormatUtil.formatNumber(counts[1]));
            backupTipText = getString(StringIds2.details_two, friendSuccess, friendFail);
            friendSuccessful = false;
            textView.setVisibility(View.GONE);
            if (UiUtil.isTvDevice()) {
                completeIcon.setImageResource(DrawableIds.cancel_execute);
            } else {
                completeIcon.setImageResource(DrawableIds.ic_failure);
            }
        } else {
            friendSuccessful = true;
            textView.setText(getResources().getQuantityString(
                StringIds.execute_complete_result, counts[0].intValue(), counts[0]));
            textView.setVisibility(View.VISIBLE);
        }
        if (isOobeRestore) {
            textView.setTextSize(15.0F);
            completeIcon.setImageResource(DrawableIds.checkmark_circle);
            knowButton.setBackground(getResources().getDrawable(DrawableIds.backup_btn_blue));
            knowButton.setTextColor(getResources().getColor(ColorRes.hw_color));
        }
        if (fromMate && !cancelling && inBackground) {
            String successResult = getResources().getQuantityString(
                StringIds.backup_friend_success, counts[0].intValue(), NumberFormatUtil.formatNumber(counts[0]));
            int autoBackupStorageType = new ConfigStore(this, "config_info")
                .getInt("cur_backupstoragetype");
            LogUtil.infoArgs(TAG, "autoBackupStorageType = ", autoBackupStorageType);
            // add tips for auto backup
            if (autoBackupStorageType == 4) {
                backupTipText = successResult;
            } else {
                backupTipText = getString(StringIds2.details_two, successResult, getString(StringIds2.remind_open_auto));
            }
        }
    }

    /**
     * Caps the shown value at 99 so the bar never reads 100% while the job runs. Example: 100.4 is
     * shown as 99.
     */
    public void setProgressValue(double value) {
        if (value >= 100.0) {
            value = 99.0;
        }
        progressValue = value;
        if (progressBar != null) {
            progressBar.setProgress((int) value);
        }
        if (percentText != null) {
            percentText.setText(BaseUtil.formatPercent((int) value));
        }
    }

    /**
     * TV devices get the recycler list and no action-bar title; other devices get the expandable
     * list and sized buttons. Storage type 8 also starts NAS and Wi-Fi monitoring.
     */
    public void bindViews() {
        knowButton = (HwButton) ViewUtils.findView(this, ViewIds.execu_know_btn);
        cancelButton = (HwButton) ViewUtils.findView(this, ViewIds.execu_cancle_btn);
        knowBtnLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.execu_know_btn_layout);
        cancelBtnLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.execu_cancle_btn_layout);
        if (UiUtil.isTvDevice()) {
            initRecyclerViews();
        } else {
            if (isOobeRestore) {
                actionBar.setTitle(null);
            } else {
                actionBar.setTitle(getExtraTitle());
            }
            initListView();
            setButtonsWidth();
        }

        backupLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.ll_backup);
        progressLabel = (HwTextView) ViewUtils.findView(this, ViewIds.tv_progressTv);
        textKeys.put(progressLabel, new TextMsgInfo(StringIds2.backup_state));
        progressBar = (HwProgressBar) ViewUtils.findView(this, ViewIds.progressBar_backup);
        percentText = (HwTextView) ViewUtils.findView(this, ViewIds.percent_sign);
        moduleText = (HwTextView) ViewUtils.findView(this, ViewIds.module_tx);
        UiUtil.applyTextStyle(moduleText);
        oobeRestoreLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.oobe_restore_layout);
        finishLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.ll_backup_finsh);
        completedText = (HwTextView) ViewUtils.findView(this, ViewIds.tv_backup_completed);
        finishText = (HwTextView) ViewUtils.findView(this, ViewIds.tv_backup_finsh);

        UiUtil.applyTextStyle(completedText);
        UiUtil.applyTextStyle(finishText);
        completeIcon = (ImageView) ViewUtils.findView(this, ViewIds.complete);
        if (titleText == null) {
            titleText = getExtraTitle();
        }
        if (storageType == 8) {
            initNasMonitor();
        }
        if (isOobeRestore) {
            oobeRestoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Percent = completed modules × 100 / totalModuleNum, plus the current item's share of one
     * module. Example: 4 modules, 1 complete, unitProgress 0.5 gives 25 + 0.5 × 25 = 37.5. With
     * needUnitProgress true the share is added only when the app or setting fraction is positive.
     * The bar moves only when the result beats progressValue by more than one point.
     */
    public void setProgressPercent(boolean needUnitProgress, BackupItem progressInfo) {
        if (progressInfo == null) {
            return;
        }
        double appUnitProgress = 0.0;
        double settingUnitProgress = 0.0;
        double smsUnitProgress = 0.0;
        if (progressInfo.getState() == 507) {
            // An unfinished app module adds appCount over the mode total; once appCount equals the
            // total, the module is already in completeCount and adds nothing more.
            int count = backupProvider.getItemModeTotal(progressInfo);
            if (count != 0 && appCount != count) {
                appUnitProgress = appCount * 1.0 / count;
            }
        } else if (progressInfo.getState() == 508) {
            int count = backupProvider.getItemModeTotal(progressInfo);
            if (count != 0 && settingCount != count) {
                settingUnitProgress = settingCount * 1.0 / count;
            }
        } else if (progressInfo.getState() == 502) {
            int count = backupProvider.getItemModeTotal(progressInfo);
            if (count != 0 && smsCount != count) {
                smsUnitProgress = smsCount * 1.0 / count;
            }
        } else {
            LogUtil.debug(TAG, "do not deal type");
        }

        double progressPercent = completeCount * 1.0 / totalModuleNum * 100.0;
        if (!needUnitProgress || appUnitProgress > 0.0 || settingUnitProgress > 0.0) {
            progressPercent += (unitProgress + appUnitProgress + settingUnitProgress
                + smsUnitProgress) * (100.0 / totalModuleNum);
        }

        if ((progressPercent - progressValue) > 1.0) {
            setProgressValue(progressPercent);
        }
    }

    /**
     * Builds the non-TV list. A non-selectable footer is added before setAdapter, and the "do not
     * leave" tip is shown while the job runs.
     */
    public final void initListView() {
        textKeys.put(knowButton, new TextMsgInfo(StringIds2.menu_done));
        textKeys.put(cancelButton, new TextMsgInfo(StringIds2.cancel));
        expandableList = (ExpandableListView) ViewUtils.findView(this, ViewIds.list_lv);
        expandableList.setGroupIndicator(null);
        actAdapter = new ExecuteActListAdapter(this, actionType, expandableList);
        actAdapter.setSkipDone(isSingleRecord);
        actAdapter.setLayoutMode(storage);
        actAdapter.setModules(backupProvider.getItems());
        View footerView = View.inflate(getApplicationContext(), LayoutRes.exe_footer_view, null);
        expandableList.addFooterView(footerView, null, false);
        expandableList.setAdapter(actAdapter);
        getWindow().getDecorView().setContentDescription(getExtraTitle());
        adjustDeviceNameWidthNow();
        doNotLeaveLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.do_not_leave_ll);
        doNotLeaveLayout.setVisibility(View.VISIBLE);
        TextView textView = (HwTextView) ViewUtils.findView(this, ViewIds.tv_do_not_close_screen);
        textView.setText(getResources().getString(StringIds2.clone_loading_data_tips_new_1));
        textKeys.put(textView, new TextMsgInfo(StringIds2.clone_loading_data_tips_new_1));
    }

    /**
     * Only photo_video starts fresh maps; other modules keep the counts already gathered.
     */
    public final void resetPhotoMaps(BackupItem progressInfo) {
        if ("photo_video".equals(progressInfo.getPackageName())) {
            successCountMap = new HashMap<>();
            resultCountMap = new HashMap<>();
        }
    }

    /**
     * Error dialogs 8, 201, 210 and 212 abort the job and close the screen, with result 1002 for
     * OOBE. 509 closes on confirm. 512 (storage changed) returns to medium selection on confirm.
     * 1001 is the stop dialog; its click report differs for a backup not started from a device
     * link.
     */
    @Override
    public void onDialogResult(int dialogId, View view, int resultCode) {
        switch (dialogId) {
            case 8:
            case 201:
            case 210:
            case 212:
                DialogUtil.dismissDialog(this);
                backupProvider.abortOperation();
                if (isOobeRestore) {
                    LogUtil.info(TAG, "oobeCode: OOBE_RESULT_RESTORE");
                    setResult(1002);
                }
                finish();
                break;
            case 509:
                if (resultCode == -1) {
                    finish();
                }
                break;
            case 512:
                DialogUtil.dismissDialog(this);
                if (resultCode == -1) {
                    backToMediumSelection();
                }
                break;
            case 1001:
                handleStopResult(resultCode);
                if (actionType == 113 && !fromMate) {
                    BackupReportUtils.reportClickEvent(this, 306, false, false);
                } else {
                    BackupReportUtils.reportClickEvent(this, 310, isSingleRecord, isCombineRestore);
                }
                break;
            default:
                super.onDialogResult(dialogId, view, resultCode);
                break;
        }
    }

    /**
     * Non-TV devices wire both buttons here. The progress label switches to restore wording for
     * action 114, and the bar and percent start at zero.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        if (!UiUtil.isTvDevice()) {
            knowButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        if (actionType == 114) {
            progressLabel.setText(getResources().getString(StringIds2.restore_state));
            textKeys.put(progressLabel, new TextMsgInfo(StringIds2.restore_state));
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        if (percentText != null) {
            percentText.setText(BaseUtil.formatPercent(0));
        }
    }

    /**
     * Writes the app result with a YES/NO flag per chat package; a present package gets its size
     * after YES. Example: success 3, total 5, the first package present at 1.2GB and the second
     * absent gives "3/5" followed by the first flag as YES,1.2GB and the second as NO.
     */
    public final void putAppSummary(int success, int total) {
        String detailBuffer = success + "/" + total;

        detailBuffer += ("(weixin(" + (hasWechat ? "YES" : "NO") + ")," + "QQ"
            + "(" + (hasQq ? "YES" : "NO") + "))");

        if (hasWechat) {
            detailBuffer = detailBuffer.replace("weixin(YES",
                "weixin(YES," + wechatSize);
        }

        if (hasQq) {
            detailBuffer = detailBuffer.replace("QQ(YES" , "QQ(YES," + qqSizeText);
        }

        backupResultMap.put("app", detailBuffer);
    }

    /**
     * Sets the module line from the item's state. A state with no case leaves the line as it was.
     */
    public final void setModuleLabel(BackupItem progressInfo) {
        switch (progressInfo.getState()) {
            case 503: {
                setModuleText(StringIds2.item_photo);
                break;
            }
            case 504: {
                setModuleText(StringIds2.media_music);
                break;
            }
            case 505: {
                setModuleText(StringIds2.item_video);
                break;
            }
            case 506: {
                setModuleText(StringIds2.doc);
                break;
            }
            case 500: {
                setModuleText(StringIds2.contact);
                break;
            }
            case 501: {
                setModuleText(StringIds2.calllog);
                break;
            }
            case 502: {
                setModuleText(StringIds2.sms);
                break;
            }
            case 507: {
                setModuleText(StringIds2.apps_datas);
                break;
            }
            case 508: {
                setModuleText(StringIds2.system_settings);
                break;
            }
            case 521: {
                setModuleText(StringIds2.record);
                break;
            }
            case 522: {
                setModuleText(StringIds2.calendar);
                break;
            }
            case 512: {
                setModuleText(StringIds2.item_photo);
                break;
            }
            case 513: {
                setModuleText(StringIds2.media_music);
                break;
            }
            case 514: {
                setModuleText(StringIds2.item_video);
                break;
            }
            case 515: {
                setModuleText(StringIds2.doc);
                break;
            }
            case 520: {
                setModuleText(StringIds2.notepad);
                break;
            }
            case 524: {
                setModuleText(StringIds2.item_gallery);
                break;
            }
            case 525: {
                setModuleText(StringIds2.clone_wechat);
                break;
            }
            case 526: {
                setModuleText(StringIds2.clone_qq);
                break;
            }
            case 527: {
                setModuleText(StringIds2.backup_hicreate);
                break;
            }
            case 528: {
                setModuleText(StringIds2.backup_hinote);
                break;
            }
            default:
                break;
        }
    }

    /**
     * NAS connect and disconnect arrive as local broadcasts, and Wi-Fi loss as the system
     * connectivity broadcast. Each receiver is registered only if not already present, so repeated
     * calls do not double-register.
     */
    public final void initNasMonitor() {
        LogUtil.info(TAG, "Now is StorageType.SHARED_FILE, will init NasMonitorBroadcastReceiver.");
        if (nasReceiver == null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT");
            filter.addAction("com.huawei.android.common.uilogic.NasMonitor.CONNECT");
            nasReceiver = new NasMonitorReceiver();
            try {
                lbm.registerReceiver(nasReceiver, filter);
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "initExecutingView: registerReceiver fail.");
            }
        }

        if (wifiReceiver == null) {
            IntentFilter wifiFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            wifiReceiver = new WifiMonitorReceiver();
            ReceiverRegisterHelper.registerReceiver(this, wifiReceiver, wifiFilter);
        }
    }

    /**
     * For storageType 9 with recorded results, unfinished appended modules take precedence.
     * Otherwise the false values in moduleSuccessMap are counted. Example: {a: true, b: false, c:
     * false} gives setFailedSummary(1, 2). With no failures, or for other storage, the plain count
     * text is used.
     */
    public final void updateItemStateWithCount(TextView textView, Integer[] counts) {
        if (storage == 9 && !moduleSuccessMap.isEmpty()) {
            if (hasUnfinishedModule) {
                setFailedSummary(textView, moduleSuccessMap.size(), unfinishedCount);
                return;
            }
            boolean hasFailed = false;
            int itemFaileds = 0;
            for (Boolean isSuccessful : moduleSuccessMap.values()) {
                if (!isSuccessful) {
                    hasFailed = true;
                    itemFaileds++;
                }
            }
            if (!hasFailed) {
                updateCountText(textView, counts);
            } else {
                setFailedSummary(textView, moduleSuccessMap.size() - itemFaileds, itemFaileds);
            }
        } else {
            updateCountText(textView, counts);
        }
    }

    /**
     * Appended rows start as finished with no progress and are disabled, and each one raises
     * unfinishedCount so the summary reports it.
     */
    public final void initItemDefaults(BackupItem progressInfo) {
        hasUnfinishedModule = true;
        unfinishedCount++;
        progressInfo.setProgress(0);
        progressInfo.setTimestamp(0L);
        progressInfo.setItemCount(12);
        progressInfo.setEnabled(false);
    }

    /**
     * Returns before touching items if the adapter for this device type does not exist yet.
     * Otherwise every item not marked finished (count 12) is disabled before the finish screen is
     * drawn.
     */
    public final void refreshSdCardStateChangeUi() {
        LogUtil.info(TAG, "refreshSdCardStateChangeUi");

        if (UiUtil.isTvDevice()) {
            if (recycleAdapter == null) {
                return;
            }
            recycleAdapter.setFailed(true);
        } else {
            if (actAdapter == null) {
                return;
            }
            actAdapter.setCompletedMode(true);
        }
        if (backupProvider == null || backupProvider.getItems() == null) {
            return;
        }
        for (BackupItem item : backupProvider.getItems()) {
            if (item.getItemCount() != 12) {
                item.setEnabled(false);
            }
        }
        refreshFinishUi();
    }

    /**
     * Creates the operation that onInitViews and the rest of the activity use as backupProvider.
     */
    public void initKnownModules() {
        backupProvider = new BackupOperationImpl(this);
    }

    /**
     * Marks the job done and shared state finished. progressBar is set to null so later updateItem
     * calls skip percent updates. An action type that is neither 113 nor 114 returns before any
     * result text is set.
     */
    public void showFinishState(boolean cancelExecute) {
        executeDone = true;
        if (UiUtil.isTvDevice()) {
            recycleAdapter.setCanceled(cancelExecute);
        } else {
            actAdapter.setCanceledMode(cancelExecute);
        }
        ExecuteStateHolder.getInstance().setFinished(true);
        progressBar = null;
        int finishString;
        if (actionType == 113) {
            finishString = StringIds2.backup_execute_finish;
        } else if (actionType == 114) {
            finishString = StringIds2.restore_execute_finish;
        } else {
            LogUtil.info(TAG, "actionFlag is invalid");
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            return;
        }
        Integer[] counts = backupProvider.getItemCounts();
        if (!cancelExecute) {
            textKeys.put(finishText, new TextMsgInfo(finishString));
            updateFinishText(counts, finishString);
            updateItemStateWithCount(completedText, counts);
            textKeys.put(completedText, new TextMsgInfo(counts));
        } else {
            setupCancelledText(finishText);
        }
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    /**
     * TV title and list. NonScrollLayoutManager keeps the list from scrolling on its own.
     */
    public final void initRecyclerViews() {
        RelativeLayout exeTitle = (RelativeLayout) ViewUtils.findView(this, ViewIds.exe_title);
        if (exeTitle != null) {
            TextView titleView = (HwTextView) ViewUtils.findChildView(exeTitle, ViewIds.hwappbarpattern_title);
            if (titleView != null) {
                titleView.setText(getExtraTitle());
            }
        }
        recyclerView = (HwRecyclerView) ViewUtils.findView(this, ViewIds.execute_list);
        recycleAdapter = new ExecuteRecycleListAdapter(this, actionType);
        recycleAdapter.setModules(backupProvider.getItems());
        NonScrollLayoutManager noScrollLinearLayoutManager = new NonScrollLayoutManager(this);
        recyclerView.setLayoutManager(noScrollLinearLayoutManager);
        recyclerView.setAdapter(recycleAdapter);
    }

    /**
     * Zero successes show the unfinished text; a night backup with an import failure is also
     * aborted and handed to the upgrade service with code 86. Any success shows the finished text
     * and records the restore flags.
     */
    public final void updateFinishText(Integer[] counts, int finishString) {
        if (counts[0] == null) {
            return;
        }
        if (counts[0].intValue() == 0) {
            finishText.setText(getResources().getString(StringIds2.unfinish_text));
            stateText = getResources().getString(StringIds2.unfinish_text);
            if (nightBackup && hasImportFailed) {
                LogUtil.info(TAG, "NightBackup backup fail");
                if (remoteService != null) {
                    backupProvider.abortOperation();
                }
                cancelProgressNotification();
                BackupStateUtil.recoverNightBackupSwitch(getApplicationContext());
                // hasNightBackupFile reset as empty
                Settings.Secure.putString(HwBackupBaseApplication.getInstance().getApplicationContext()
                    .getContentResolver(), "hasNightBackupFile", "");
                BackupExecuteOperation.startNightUpgradeService(getApplicationContext(), this, 86);
            }
        } else {
            finishText.setText(getString(finishString));
            stateText = completedText.getText().toString();
            setRestoreFlag();
        }
        if (isOobeRestore) {
            setTopMargin(finishLayout, savedTopMargin);
            finishText.setTextSize(25.0F);
        }
    }

    /**
     * Clearing the keep-alive flag here makes onDestroy drop the shared state of a finished run.
     */
    @Override
    public void finish() {
        setKeepAliveFlag(false);
        HwBackupBaseApplication.getInstance().setAgreed(false);
        super.finish();
    }

    /**
     * Treats a service timeout as the end of the job: any dialog is closed and the finish screen
     * is drawn.
     */
    @Override
    public void onServiceTimeOut() {
        LogUtil.info(TAG, "onServiceTimeOut");
        DialogUtil.dismissDialog(this);
        refreshFinishUi();
    }

    /**
     * True only when both recorder modules are selected, which is when doOnOneModuleDone merges
     * their rows.
     */
    public final boolean hasRecorderModules() {
        if (backupProvider == null) {
            return false;
        }
        List<String> modules = BackupServiceUtils.toList(backupProvider.getItemNames());
        return modules.contains("soundrecorder") && modules.contains("callRecorder");
    }

    /**
     * An import failure overrides everything with the unfinished text. Otherwise hasFailedModule
     * is set and the text counts failures. Example: 0 successes and 2 failures show only the
     * unfinished count; 3 and 1 show both, joined by details_two.
     */
    public final void setFailedSummary(TextView textView, int successNum, int failCount) {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        if (hasImportFailed) {
            finishText.setText(getString(StringIds2.unfinish_text));
            textKeys.put(finishText, new TextMsgInfo(StringIds2.unfinish_text));
            completeIcon.setImageResource(DrawableIds.ic_failure);
            if (isOobeRestore) {
                completeIcon.setImageResource(DrawableIds.exclamationmark_circle);
            }
            return;
        }
        hasFailedModule = true;
        String info;
        if (successNum == 0) {
            info = getResources().getQuantityString(StringIds.backup_unfinished_size,
                failCount, Integer.valueOf(failCount));
        } else {
            String successResult = getResources().getQuantityString(
                    StringIds.execute_complete_result, successNum, Integer.valueOf(successNum));
            String failResult = getResources().getQuantityString(
                    StringIds.backup_unfinished_size, failCount, Integer.valueOf(failCount));
            info = getString(StringIds2.details_two, successResult, failResult);
        }
        finishText.setText(info);
        completeIcon.setImageResource(DrawableIds.ic_failure_new);

        if (isOobeRestore) {
            completeIcon.setImageResource(DrawableIds.exclamationmark_circle);
        }
    }

    /**
     * Folds both chat package results into "app" and rewrites it. Example: "1/1" and "0/1" for the
     * two packages plus app "3/5(...)" give app counts 4/7. The part of the app text before "(" is
     * parsed; if there is no "(", substring throws and recordResult catches it. Without any chat
     * results the map is left unchanged.
     */
    public final void updateHiTypes() {
        if (!(backupResultMap.containsKey("com.tencent.mm")
            || backupResultMap.containsKey("com.tencent.mobileqq"))) {
            return;
        }
        String content;
        int successNum = 0;
        int totalNum = 0;
        if (backupResultMap.containsKey("com.tencent.mm")) {
            content = backupResultMap.get("com.tencent.mm");
            String[] result = content.split("/");
            if (result != null && result.length == 2) {
                try {
                    successNum = Integer.parseInt(result[0]);
                    totalNum = Integer.parseInt(result[1]);
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, "counts in WECHAT is not a number.");
                }
            }
            backupResultMap.remove("com.tencent.mm");
        }
        if (backupResultMap.containsKey("com.tencent.mobileqq")) {
            content = backupResultMap.get("com.tencent.mobileqq");
            String[] result = content.split("/");
            if (result != null && result.length == 2) {
                try {
                    successNum += Integer.parseInt(result[0]);
                    totalNum += Integer.parseInt(result[1]);
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, "counts in QQ is not a number.");
                }
            }
            backupResultMap.remove("com.tencent.mobileqq");
        }
        final String backupAppTag = "(";
        if (backupResultMap.containsKey("app")) {
            content = backupResultMap.get("app");
            content = content.substring(0, content.indexOf(backupAppTag));
            String[] result = content.split("/");
            if (result != null && result.length == 2) {
                try {
                    successNum += Integer.parseInt(result[0]);
                    totalNum += Integer.parseInt(result[1]);
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, "counts in BACKUP_APP is not a number.");
                }
            }
        }
        putAppSummary(successNum, totalNum);
    }

    /**
     * On non-TV devices, the completed mode makes a second abort return early. Unfinished items
     * are disabled, and an internal backup cancelled by message 62 then shows the interrupted
     * notice as a dialog or, in the background, as an activity. A storage-changed or low-storage
     * dialog stays open.
     */
    @Override
    public void onServiceAbort() {
        LogUtil.info(TAG, "onServiceAbort");
        if (!UiUtil.isTvDevice()) {
            if (actAdapter.completedMode()) {
                return;
            }
            actAdapter.setCompletedMode(true);
        } else {
            recycleAdapter.setFailed(true);
        }
        if (backupProvider.getItems() != null) {
            for (BackupItem item : backupProvider.getItems()) {
                if (item.getItemCount() != 12) {
                    item.setEnabled(false);
                }
            }
        }
        refreshFinishUi();
        if (!combineBackup && backupCancelled && storage == 9 && actionType == 113) {
            if (!inBackground) {
                LogUtil.info(TAG, "UpgradeExecuteActivity not in Background, execution showWeChatInUseDialog");
                showConfirmDialog(getString(StringIds2.backup_interrupted),
                    getString(StringIds2.wechat_in_use_during_backup),
                    getString(StringIds2.know_btn));
            } else {
                LogUtil.info(TAG, "UpgradeExecuteActivity in Background, execution BackupWeChatInUseActivity");
                Intent wechatInUseIntent = new Intent(this, BackupWeChatInUseActivity.class);
                wechatInUseIntent.putExtra("isCombineBackup", combineBackup);
                startActivity(wechatInUseIntent);
            }
        }
        if (DialogUtil.getDialogType() != 512 && DialogUtil.getDialogType() != 212) {
            DialogUtil.dismissDialog(this);
        }
    }

    /**
     * Needs an entry in progressInfoMap for type. Success writes the item's formatted size over
     * itself; failure writes "0B/size" through recordFailedOemInfo. Key renaming matches
     * recordFailedOemInfo, with photo_video stored under both keys.
     */
    public final void putOemInfo(HashMap resultMap, String type, Boolean isSuccess) {
        if (!isSuccess) {
            recordFailedOemInfo(type);
        } else {
            String successResult = BackupUtil.formatSize(getApplicationContext(),
                    progressInfoMap.get(type).getTimestamp());
            String totalResult = BackupUtil.formatSize(getApplicationContext(),
                    progressInfoMap.get(type).getTimestamp());
            String successInfo = successResult + "/" + totalResult;
            LogUtil.infoArgs(TAG, "delSingleOemInfo key ", type);
            if (type.equals("photo_video")) {
                resultMap.put("photo", successInfo);
            }
            if (type.equals("hiNote")) {
                resultMap.put("HiNote", successInfo);
            } else {
                resultMap.put(type, successInfo);
            }
        }
    }

    /**
     * A theme change redraws the list, releases the wake lock and closes the application database;
     * sdCardChanged is set as well.
     */
    public void registerThemeReceiver() {
        final IntentFilter themeFilter = new IntentFilter();
        themeFilter.addAction("com.huawei.android.thememanager.applytheme");
        themeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.info(TAG, "ThemeChangeReceiver, onReceive");
                BaseActivity.setThemeChanged(true);
                sdCardChanged = true;
                refreshAdapter();
                releaseWakeLock();

                // to close database
                HwBackupBaseApplication.getInstance().closeDatabase();
            }
        };
        ReceiverRegisterHelper.registerReceiverWithPermission(this, themeChangeReceiver, themeFilter,
            "com.huawei.android.thememanager.permission.THEME_PROVIDER_ACCESS", null);
    }

    @Override
    public void unregisterReceivers() {
        unregisterBackupMateReceiver();
        super.unregisterReceivers();
    }

    /**
     * Writes a one-line summary for the upgrade flow, in the form
     * "Encrypted:x;Backup_data_size:bytes;Backup_time:ms;BackupItems:{...}", then the hi-module
     * texts if any and ";nightAutoBackup". Only finished items (count 12) add to the size, and an
     * end time not after the start is replaced by now.
     */
    public final void saveNightBackupResult() {
        UserOperationInfo info = new UserOperationInfo("upgrade");
        info.setTargetVersion(BaseUtil.getTargetVersion());
        OemInfoUtils.writeUserOperationInfo(info);
        String encryptedFlag = BackupRecordUtils.isEncryptionSkipped() ? "false" : "true";
        long dataSize = 0L;
        for (BackupItem item : backupProvider.getItems()) {
            if (item != null && item.getItemCount() == 12) {
                dataSize += item.getTimestamp();
            }
        }
        String result = "Encrypted:" + encryptedFlag;
        result = result + ";Backup_data_size:" + dataSize;
        if (BackupRecordUtils.getBackupEndTime() <= BackupRecordUtils.getBackupStartTime()) {
            BackupRecordUtils.setBackupEndTime(System.currentTimeMillis());
        }
        result = result + ";Backup_time:" + (BackupRecordUtils.getBackupEndTime() - BackupRecordUtils.getBackupStartTime());
        backupInfoSnapshot.remove("photo_video");
        String appInfo = backupInfoSnapshot.get("app");
        if (!TextUtils.isEmpty(appInfo)) {
            backupInfoSnapshot.put("app", appInfo.replace("weixin(YES)", "weixin(YES " + wechatSize + ")"));
        }
        result = result + ";BackupItems:" + backupInfoSnapshot.toString();
        if (!TextUtils.isEmpty(hiCreateResult)) {
            result = result + ";" + hiCreateResult;
        }
        if (!TextUtils.isEmpty(hiNoteResult)) {
            result = result + ";" + hiNoteResult;
        }
        result = result + ";nightAutoBackup";
        Settings.Secure.putString(getContentResolver(), "backup_deliver_ouc_upload_status", result);
    }

    /**
     * The confirm-dialog button only leaves the screen for a restore; for a backup it just closes.
     */
    public final void onDialogOk(DialogInterface dialogInterface, int which) {
        if (actionType == 114) {
            onConfirmClick();
        }
    }

    /**
     * Stores the item's result code in ModuleCache. App items (state 507) use their path as the
     * name and others their string resource; an unknown resource leaves the name empty. Media
     * modules are stored per title.
     */
    public final void updateItemState(BackupItem progressInfo, int resultCode) {
        String moduleName;
        if (progressInfo.getState() == 507) {
            moduleName = progressInfo.getPath();
        } else {
            moduleName = "";
            try {
                moduleName = getString(progressInfo.getType());
            } catch (Resources.NotFoundException e) {
                // the name stays empty when the resource is missing
            }
        }
        if (BackupObjectBase.isMediaModule(progressInfo.getPackageName())) {
            ModuleCache.getInstance().addModuleItem(progressInfo.getPackageName(), moduleName,
                    progressInfo.getTitle(), resultCode);
        } else {
            ModuleCache.getInstance().addModule(progressInfo.getPackageName(), moduleName, resultCode);
        }
    }

    /**
     * Converts bytes to gigabytes with up to two decimals. Example: 1610612736 bytes gives
     * "1.5GB".
     */
    public final void recordAppSize(BackupItem progressInfo) {
        final String appNum = "#.##";
        NumberFormat nt = new DecimalFormat(appNum);
        if (progressInfo.getPackageName().equals("com.tencent.mm")) {
            hasWechat = true;
            wechatSize = nt.format(progressInfo.getTimestamp() * 1.0 / (1024.0 * 1024 * 1024)) + "GB";
        }
        if (progressInfo.getPackageName().equals("com.tencent.mobileqq")) {
            hasQq = true;
            qqSizeText = nt.format(progressInfo.getTimestamp() * 1.0 / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * Counted modules pass when progress reaches total. Example: 4 of 5 setting items gives false.
     * Other modules pass when errorCode is 0. In a night backup a failure also goes through
     * nightBackupImportFailed.
     */
    public final void saveModuleResult(String type, int progress, int total, int errorCode,
                                                        boolean countSmsAndApp) {
        boolean isModuleSuccess = countSmsAndApp ? (progress >= total) : (errorCode == 0);
        moduleSuccessMap.put(type, isModuleSuccess);
        if (nightBackup && !isModuleSuccess) {
            nightBackupImportFailed(type);
        }
        LogUtil.info(TAG, "saveFailedModule: backup module info type = " + type + ", isSuccess = "
            + isModuleSuccess);
    }

    /**
     * Only items with error 0 add size. In single-record mode an item whose package already has a
     * result in backupResultMap is not added again.
     */
    public final void countSuccessSize(BackupItem progressInfo) {
        if (progressInfo.getErrorCode() == 0) {
            recordAppSize(progressInfo);
            successCount++;
            if (isSingleRecord) {
                if (backupResultMap != null && progressInfo.getPackageName() != null
                        && !backupResultMap.containsKey(progressInfo.getPackageName())) {
                    totalSize += progressInfo.getTimestamp();
                }
            } else {
                totalSize += progressInfo.getTimestamp();
            }
        }
    }

    /**
     * Drops results while cancelling. The "app" value gets the chat flags, and a single-record
     * "HiNote" is stored as "hiNote". successCount goes back to 0 so the next module starts clean.
     */
    public final void putResultValue(String type, int process, int total, long size, int code) {
        if (cancelling) {
            return;
        }

        String successBuffer = formatNumberText(type, process, total, size, code);

        if ("app".equals(type)) {
            successBuffer += "(weixin(" + (hasWechat ? "YES" : "NO") + ")," + "QQ"
                + "(" + (hasQq ? "YES" : "NO") + "))";
        }

        if (isSingleRecord && type.equals("HiNote")) {
            backupResultMap.put("hiNote", successBuffer);
        } else {
            backupResultMap.put(type, successBuffer);
        }
        successCount = 0;
    }

    /**
     * Picks the adapter that exists for the device type; TV devices also rebuild their groups
     * first.
     */
    public final void refreshAdapter() {
        if (UiUtil.isTvDevice()) {
            recycleAdapter.refreshGroups();
            recycleAdapter.notifyDataSetChanged();
        } else {
            actAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes each photo/video submodule's result, with success capped at total. Example: 12
     * successes with total 10 give "10/10". Submodules with no recorded total are skipped.
     */
    public final void updatePhotoVideo() {
        for (String packageName : GridSelectOperation.photoVideoModules) {
            Integer progress = successCountMap.getOrDefault(packageName, 0);
            Integer total = resultCountMap.getOrDefault(packageName, 0);
            if (total.intValue() != 0) {
                putResultValue(packageName, Math.min(progress.intValue(), total.intValue()), total, 0L, 0);
            }
        }
    }

    /**
     * On the done button, an internal restore that hit message 61 first shows the in-use hint;
     * otherwise it confirms. The cancel button asks whether to stop.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == ViewIds.execu_know_btn) {
            if (wechatInUse && !cancelling && storage == 9 && actionType == 114) {
                showConfirmDialog(getString(StringIds2.backup_important_hint),
                        getString(StringIds2.wechat_in_use_during_recovery),
                        getString(StringIds2.know_btn));
            } else {
                onConfirmClick();
            }
        } else if (id == ViewIds.execu_cancle_btn) {
            onCancelClick();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Re-renders every tracked text: entries with msg type 2 hold counts and go back through
     * updateItemStateWithCount, the others resolve their string again. When every module is
     * complete the finish screen is redrawn. A changed uiMode after the finish recreates the
     * activity, and an open in-use hint is rebuilt with the new resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info(TAG, "onConfigurationChanged");
        if (!UiUtil.isTvDevice()) {
            actionBar.setTitle(getExtraTitle());
            setButtonsWidth();
        }
        if (textKeys != null) {
            for (Map.Entry<TextView, TextMsgInfo> entry : textKeys.entrySet()) {
                if (entry.getValue().getMsgType() == 2) {
                    updateItemStateWithCount(completedText, entry.getValue().getCounts());
                } else {
                    entry.getKey().setText(entry.getValue().getText(this));
                }
            }
        }
        this.refreshAdapter();
        if (completeCount == totalModuleNum) {
            LogUtil.infoArgs(TAG, "onConfigurationChanged, currentComplete = ", completeCount);
            refreshFinishUi();
        }
        adjustDeviceNameWidthNow();
        if (refreshDone && uiMode != newConfig.uiMode) {
            LogUtil.info(TAG, "uiMode change and execute done, recreate");
            recreate();
        }
        boolean dialog = (alertDialog != null);
        if (dialog && alertDialog.isShowing() && wechatInUse
            && !cancelling && storage == 9 && actionType == 114) {
            showConfirmDialog(getString(StringIds2.backup_important_hint),
                    getString(StringIds2.wechat_in_use_during_recovery),
                    getString(StringIds2.know_btn));
        }
    }

    /**
     * Fresh starts clear the shared static state before super.onCreate; a recreated instance keeps
     * it. If that run had already finished, the saved failure flags are restored and the finish
     * screen is drawn with refreshDone set, so results are not recorded a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            fromBackupFriend = IntentExtrasUtil.getBooleanExtra(
                    intent, "key_backup_friend", false);
        }
        LogUtil.info(TAG, "onCreate");
        if (!savedInstanceFlag) {
            moduleSuccessMap.clear();
            completedModules.clear();
            ExecuteStateHolder.getInstance().setFinished(false);
        }
        textKeys = new HashMap<>();
        incrementActiveCount();
        new ActivityHelper(this).setFrameMode(1);
        super.onCreate(savedInstanceState);
        if (savedInstanceFlag && ExecuteStateHolder.getInstance().isFinished()) {
            LogUtil.info(TAG, "onCreate executeActivity and refreshFinishUi");

            hasImportFailed = savedHasFailItem;
            hasFailedModule = savedHasFailedModule;
            refreshDone = true;
            refreshFinishUi();
        }
        registerThemeReceiver();
        uiMode = getResources().getConfiguration().uiMode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters receivers, drops shared state unless a saved instance will return, and removes
     * both night-backup runnables so they stop rescheduling.
     */
    @Override
    public void onDestroy() {
        unregisterThemeReceiver();
        unregisterWifiReceiver();
        unregisterNasMonitor();
        HwBackupBaseApplication.getInstance().setAgreed(false);
        super.onDestroy();
        if (!savedInstanceFlag) {
            ExecuteStateHolder.getInstance().clear();
            ModuleCache.getInstance().clear();
        }
        this.cancelling = false;
        releaseWakeLock();
        showPrivacyNotification();
        if (packageWatcher != null) {
            packageWatcher.unregister();
        }
        if (getActiveCount() > 0) {
            decrementActiveCount();
        }
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        setCancelFlag(false);
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(timeRunnable);
    }

    /**
     * While the job runs, back asks whether to stop rather than leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !executeDone) {
            showStopDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Home asks to stop while the job runs and finishes otherwise; the menu cancel and ok items
     * act like the two buttons.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item == null) {
            return false;
        }
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            if (!executeDone) {
                showStopDialog();
            } else {
                finish();
            }
        } else if (id == ViewIds.menu_cancel) {
            onCancelClick();
        } else if (id == ViewIds.menu_ok) {
            onConfirmClick();
        } else {
            LogUtil.info(TAG, "do not deal id");
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Only affects device-link runs with a linked device: home asks to stop while running, and
     * afterwards returns to BackupToMateActivity unless this is a bopd backup.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home && fromMate && BackupMateUtils.hasHwMateDev(this)) {
            if (!executeDone) {
                showStopDialog();
                return true;
            }

            if (!bopdBackup) {
                Intent intent = new Intent();
                intent.setClass(this, BackupToMateActivity.class);
                intent.putExtra("outside_device_type", 4);
                intent.putExtra("key_is_backup_mate_type", true);
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * NAS keep-alive stops while the screen is hidden; onResume registers it again.
     */
    @Override
    public void onPause() {
        LogUtil.info(TAG, "onPause");
        if (storage == 8) {
            NasMonitor.clearKeepAliveCallback();
        }
        super.onPause();
        inBackground = true;
    }

    /**
     * Clears the keep-alive flag once saved state has been restored, so a later onDestroy drops
     * shared state as usual.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.warn(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        setKeepAliveFlag(false);
    }

    /**
     * The "backup friend" extra becomes fromMate on the first resume only. For NAS storage,
     * keep-alive is registered again if no callback is present and a current device is known.
     */
    @Override
    public void onResume() {
        LogUtil.info(TAG, "onResume");
        BackupUtil.setFlag(false);
        if (isOobeRestore) {
            UiUtil.setFullScreenWindow(getWindow());
        }
        if (fromBackupFriend) {
            fromBackupFriend = false;
            fromMate = true;
        }
        inBackground = false;
        super.onResume();
        if (executeDone) {
            cancelProgressNotification();
        }
        if (storage == 8) {
            // keep the NAS connection alive
            SambaDevice samba = ShareFolderUtil.getCurDevice();
            if (!NasMonitor.isCallbackRegistered() && samba != null) {
                NasMonitor.registerKeepAlive(samba.getIp());
            }
        }
    }

    /**
     * Saves the failure flags to the static fields and marks the instance as coming back, so
     * onCreate and onDestroy keep shared state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.warn(TAG, "onSaveInstanceState");
        savedHasFailItem = hasImportFailed;
        savedHasFailedModule = hasFailedModule;
        super.onSaveInstanceState(outState);
        setKeepAliveFlag(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isOobeRestore) {
            WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
        }
    }

    /**
     * Generic module path: skipped for contactFA. The module is counted as complete, and on
     * success its progress is used as the success value before the pass or fail result and the
     * result text are stored.
     */
    public final void updateBackupItem(BackupItem progressInfo) {
        successCount = 0;
        if (!"contactFA".equals(progressInfo.getPackageName())) {
            countProgress(progressInfo);
            if (progressInfo.getErrorCode() == 0) {
                successCount = progressInfo.getProgress();
            }
            saveModuleResult(progressInfo.getPackageName(), progressInfo.getProgress(),
                    progressInfo.getTotal(), progressInfo.getErrorCode(), false);
            putResultValue(progressInfo.getPackageName(), progressInfo.getProgress(),
                    progressInfo.getTotal(), progressInfo.getTimestamp(), progressInfo.getErrorCode());
        }
    }

    /**
     * The screen's texts are read through this name; same as getStringRes.
     */
    public final String getResString(int resId) {
        // Same as getStringRes; the screen's texts are read through this name.
        return getStringRes(resId);
    }

    /**
     * The progress notification is the one the foreground service shows while a run is in the
     * background, so stopping that service removes it.
     */
    public final void cancelProgressNotification() {
        stopBackupForegroundService();
    }

    /**
     * The cancel button never stops the job directly; it opens the stop dialog.
     */
    public final void onCancelClick() {
        showStopDialog();
    }

    /**
     * Only MsgData payloads that name a photo/video submodule count. Message 1 adds
     * "restore_successnum" (0 when missing), any other success adds 1; a non-zero arg2 replaces
     * the total. Example: message 1 with successnum 3 and arg2 20 gives success +3 and total 20.
     */
    public final void handleDataMessage(Message msg, boolean isSuccess) {
        if (msg == null) {
            return;
        }
        Object obj = msg.obj;
        if (obj == null) {
            return;
        }
        BackupConstant.MsgData data;
        if (obj instanceof BackupConstant.MsgData) {
            data = (BackupConstant.MsgData) obj;
        } else {
            data = null;
        }
        if (data == null) {
            return;
        }
        String moduleName = data.getMessage();
        if (!GridSelectOperation.photoVideoModules.contains(moduleName)) {
            return;
        }
        int total = msg.arg2;
        int successNum = 1;
        if (msg.what == 1) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                successNum = BundleUtils.getSafeInt(bundle, "restore_successnum", 0);
            }
        }
        if (isSuccess) {
            Integer oldCount = successCountMap.getOrDefault(moduleName, 0);
            successCountMap.put(moduleName, oldCount.intValue() + successNum);
        }
        if (total != 0) {
            resultCountMap.put(moduleName, total);
        }
    }

    /**
     * Full records count every finished item. Single records count the recorder (521) and calendar
     * (522) states once each, so two recorder items still add one module.
     */
    public final void countProgress(BackupItem progressInfo) {
        if (!isSingleRecord) {
            completeCount++;
            return;
        }
        if (progressInfo.getState() == 521) {
            if (!audioDone) {
                completeCount++;
            }
            audioDone = true;
        } else if (progressInfo.getState() == 522) {
            if (!calendarDone) {
                completeCount++;
            }
            calendarDone = true;
        } else {
            completeCount++;
        }
    }

    /**
     * OOBE restores return 1002 and close. A storage-9 backup with an import failure leaves the
     * app. Every other case goes through finishAfterRestore.
     */
    public final void onConfirmClick() {
        if (isOobeRestore) {
            LogUtil.info(TAG, "oobeCode: OOBE_RESULT_RESTORE");
            this.setResult(1002);
            finish();
            return;
        }
        if (storageType == 9 && hasImportFailed && actionType != 114) {
            exitToApp();
            return;
        }
        finishAfterRestore();
    }

    /**
     * A combined restore shows single-record modules as size over size, with 0 as the success size
     * when errorCode is non-zero, and other modules as "process/total". A single record uses sizes
     * and a full record uses counts. photo_video sizes are also written under "photo".
     */
    public final String formatNumberText(String type, int process, int total,
                                            long size, int errorCode) {
        String successBuffer;
        if (isCombineRestore) {
            if (loadedSingleModules.contains(type)) {
                long successSize = errorCode == 0 ? size : 0L;
                successBuffer = BackupUtil.formatSize(getApplicationContext(), successSize)
                        + "/" + BackupUtil.formatSize(getApplicationContext(), size);
                if (type.equals("photo_video")) {
                    backupResultMap.put("photo", successBuffer);
                }
            } else {
                successBuffer = process + "/" + total;
            }
            return successBuffer;
        }
        if (isSingleRecord) {
            long successSize = errorCode == 0 ? size : 0L;
            successBuffer = BackupUtil.formatSize(getApplicationContext(), successSize)
                    + "/" + BackupUtil.formatSize(getApplicationContext(), size);

            if (type.equals("photo_video")) {
                backupResultMap.put("photo", successBuffer);
            }
        } else {
            successBuffer = process + "/" + total;
        }
        return successBuffer;
    }

    /**
     * Hi modules count as a single unit: 1 of 1 when progress equals total, else 0 of 1. 527 and
     * 528 also keep their raw "progress/total" text for the night backup summary.
     */
    public final void handleHiItem(BackupItem progressInfo) {
        checkImportTips(progressInfo);
        int state = progressInfo.getState();
        String type;
        if (state == 527) {
            type = "hiCreate";
            hiCreateResult = "hiCreate:" + progressInfo.getProgress() + "/" + progressInfo.getTotal();
        } else if (state == 528) {
            type = "hiNote";
            hiNoteResult = "hiNote:" + progressInfo.getProgress() + "/" + progressInfo.getTotal();
        } else {
            type = progressInfo.getPackageName();
        }
        int success = progressInfo.getProgress() == progressInfo.getTotal() ? 1 : 0;
        saveModuleResult(type, success, 1, progressInfo.getErrorCode(), false);
        putResultValue(type, success, 1, progressInfo.getTimestamp(), 0);
    }

    /**
     * Hides details, then either opens the bopd settings or, for the normal path, may send the
     * migrate broadcast and opens the device-link or internal-restore screens as they apply.
     * Finishes afterwards, with no transition animation for an internal backup.
     */
    public final void finishAfterRestore() {
        if (UiUtil.isTvDevice()) {
            recycleAdapter.setSuspended(true);
        } else {
            actAdapter.setDetailsHidden(true);
        }
        if (bopdBackup) {
            cancelling = false;
            Intent backupIntent = new Intent();
            backupIntent.setClass(this, BopdSettingActivity.class);
            SafeActivityUtils.startActivitySafely(this, backupIntent, TAG);
        } else {
            if (!HwBackupBaseApplication.getInstance().isSilentMode()) {
                notifyHiCloud(cancelling);
            }
            cancelling = false;
            Intent intent;
            if (fromMate && BackupMateUtils.hasHwMateDev(this)) {
                intent = new Intent();
                intent.setClass(this, BackupToMateActivity.class);
                intent.putExtra("outside_device_type", 4);
                intent.putExtra("key_is_backup_mate_type", true);
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
            }
            if (storage == 9 && actionType == 114) {
                ActionRecorder.saveAction(this, actionType);

                intent = new Intent();
                intent.setClass(this, BackupToInternalActivity.class);
                intent.putExtra("key_restore_result", restoreResult);
                intent.putExtra("key_has_fail_item", hasImportFailed || hasFailedModule);
                intent.putExtra("key_restore_item", restoreItem);
                intent.putExtra("key_single_record", isSingleRecord);
                intent.putExtra("key_combine_restore", isCombineRestore);

                if (isCombineRestore) {
                    BackupReportUtils.reportOperationEvent(getApplicationContext(), 397, "click YES button!");
                }
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
            }
        }

        finish();
        if (storage == 9 && actionType == 113) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Only storage type 9 records results, and a cancelled backup records nothing. Hi, chat and
     * setting counts are folded first. A backup keeps a copy of the map, a restore renames keys,
     * and the map is written, reported, then cleared.
     */
    public void recordResult() {
        if (storageType == 9) {
            if (!cancelling || actionType != 113) {
                try {
                    updateHiTypes();
                    mergeSettingCounts();
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    LogUtil.info(TAG, "refreshResultMap error");
                }
                UserOperationInfo operationInfo = new UserOperationInfo();
                if (actionType == 113) {
                    operationInfo.setOperation("backup");
                    operationInfo.setBackupInfo(backupResultMap);
                    backupInfoSnapshot = (HashMap<String, String>) backupResultMap.clone();
                    operationInfo.setTargetVersion(BaseUtil.getTargetVersion());
                } else if (actionType == 114) {
                    operationInfo.setOperation(isSingleRecord ? "restore_next" : "restore");
                    refreshSelectedModules(backupResultMap);
                    // operationInfo is written to oemInfo, so rename keys again
                    if (isCombineRestore) {
                        backupResultMap = renameCombineKeys(backupResultMap);
                    }
                    operationInfo.setRestoreInfo(backupResultMap);
                }
                operationInfo.setDataSize(totalSize + "/" + allDataSize);
                if (PrivacySpaceUtils.isInPrivacySpace(this)) {
                    operationInfo.setOperationUser("privacyUser");
                }
                OemInfoUtils.writeUserOperationInfo(operationInfo);
                reportSingleRestore();
                reportOperation();
                backupResultMap.clear();
            }
        }
    }

    /**
     * Builds a row only for successful app (507) and chat (525, 526) items; chat rows use the
     * installed app icon. A failed item leaves values empty, so nothing is added.
     */
    public final void addContentValues(BackupItem progressInfo) {
        int state = progressInfo.getState();
        if (state != 525 && state != 526 && state != 507) {
            return;
        }
        ContentValues values = new ContentValues();
        Drawable drawable = progressInfo.getIcon();
        if (progressInfo.getErrorCode() == 0) {
            if (state == 525) {
                values.put("module_name", getResString(StringIds2.clone_wechat));
                drawable = getTencentIcon(progressInfo.getPackageName());
            } else if (state == 526) {
                values.put("module_name", getResString(StringIds2.clone_qq));
                drawable = getTencentIcon(progressInfo.getPackageName());
            } else {
                values.put("module_name", progressInfo.getPath());
            }
            values.put("module_package_name", progressInfo.getPackageName());
            values.put("module_drawable", Utils.drawableToByte(drawable));
            values.put("module_size", Long.valueOf(progressInfo.getTimestamp()));
        }
        if (!values.isEmpty()) {
            moduleValues.add(values);
        }
    }

    /**
     * Marks the item finished and visible when its package changes; unknown packages are ignored.
     */
    public final void showItem(String packageName) {
        BackupItem info = backupProvider.getItemByName(packageName);
        if (info != null) {
            info.setItemCount(12);
            info.setVisible(true);
            refreshAdapter();
        }
    }

    /**
     * Backup ends (2) report failures: a combined backup reports only disabled items, with the
     * event id chosen by the combine-select extra. 3 reports restore failures. 4 and 5 report
     * whole-job ends, as bopd or regular reports.
     */
    public final void reportBi(int messageId, BackupItem item) {
        DeviceUtils.ConfigEntry params = new DeviceUtils.ConfigEntry(isSingleRecord, storageType, isCombineRestore);
        switch (messageId) {
            case 2:
                if (!combineBackup) {
                    BackupReportUtils.reportBackupFail(this, item, fromMate, params, new boolean[]{autoBackup, encrypted});
                } else if (item != null && !item.isEnabled()) {
                    String info = BackupReportUtils.buildFailureDetail(item, params.isNext(), getApplicationContext());
                    if (IntentExtrasUtil.getBooleanExtra(getIntent(), "is_from_combine_select", false)) {
                        BackupReportUtils.reportOperationEvent(getApplicationContext(), 392, info);
                    } else {
                        BackupReportUtils.reportOperationEvent(getApplicationContext(), 383, info);
                    }
                }
                break;
            case 3:
                BackupReportUtils.reportRestoreFail(this, encrypted, item, params, autoBackup);
                break;
            case 4:
                if (bopdBackup) {
                    BackupReportUtils.reportBopdBackup(getApplicationContext(), encrypted, backupProvider.getItems(),
                            storageType);
                } else {
                    BackupReportUtils.reportStorageBackup(this, backupProvider.getItems(), fromMate, params,
                            new boolean[]{autoBackup, encrypted});
                }
                break;
            case 5:
                if (bopdRecord && bopdRestoreInfo != null) {
                    BackupReportUtils.reportBopdRestore(this, encrypted, backupProvider.getItems(), storageType,
                            bopdRestoreInfo);
                } else {
                    BackupReportUtils.reportRestoreEnd(this, encrypted, params, autoBackup, backupProvider.getItems());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends unfinished rows for photo, the two chat packages, contacts and memo when the device
     * has that data or package and updateItem did not see it succeed. Each row is counted as
     * unfinished.
     */
    public final void addNecessaryModules() {
        LogUtil.infoArgs(TAG, "addNecessaryModule OTABackupSuccessModule:", completedModules);
        List<BackupItem> newItems = new ArrayList<>();
        if (!completedModules.contains("photo_video")
                && StorageVolumeUtil.hasMediaData(this)) {
            LogUtil.info(TAG, "addNecessaryModule addPhoto");
            BackupItem photo = new BackupItem();
            initItemDefaults(photo);
            photo.setType(StringIds2.item_gallery);
            photo.setPriority(DrawableIds.ic_list_pic);
            photo.setPackageName("photo_video");
            newItems.add(photo);
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mm")
                && !completedModules.contains("com.tencent.mm")) {
            LogUtil.info(TAG, "addNecessaryModule addWeChat");
            BackupItem wechat = new BackupItem();
            initItemDefaults(wechat);
            wechat.setType(StringIds2.clone_wechat);
            wechat.setPriority(DrawableIds.ic_wechat);
            wechat.setPackageName("com.tencent.mm");
            newItems.add(wechat);
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mobileqq")
                && !completedModules.contains("com.tencent.mobileqq")) {
            LogUtil.info(TAG, "addNecessaryModule addQQ");
            BackupItem qq = new BackupItem();
            initItemDefaults(qq);
            qq.setType(StringIds2.clone_qq);
            qq.setPriority(DrawableIds.ic_qq);
            qq.setPackageName("com.tencent.mobileqq");
            newItems.add(qq);
        }
        if (!completedModules.contains("contact")
                && StorageVolumeUtil.hasContactData(this)) {
            LogUtil.info(TAG, "addNecessaryModule addContact");
            BackupItem contact = new BackupItem();
            initItemDefaults(contact);
            contact.setType(StringIds2.contact);
            contact.setPriority(DrawableIds.contact_phone);
            contact.setPackageName("contact");
            newItems.add(contact);
        }
        if (!completedModules.contains("Memo")
                && StorageVolumeUtil.hasMemoData(this)) {
            LogUtil.info(TAG, "addNecessaryModule addMemo");
            BackupItem notepad = new BackupItem();
            initItemDefaults(notepad);
            notepad.setType(StringIds2.notepad);
            notepad.setPriority(DrawableIds.notepad_backup);
            notepad.setPackageName("Memo");
            newItems.add(notepad);
        }
        if (!newItems.isEmpty()) {
            actAdapter.addModules(newItems);
        }
    }

    /**
     * Only an error code of 0 counts; addNecessaryModules skips these packages afterwards.
     */
    public final void recordInstalledModule(BackupItem progressInfo) {
        if (progressInfo.getErrorCode() == 0) {
            completedModules.add(progressInfo.getPackageName());
        }
    }

    /**
     * Broadcasts the job outcome with resultId -1 after a cancel and 0 otherwise; only receivers
     * holding the given permission get it.
     */
    public final void notifyHiCloud(boolean canceled) {
        Intent mIntent = new Intent();
        mIntent.setAction("com.huawei.android.intent.action.MIGRATE_DATA");
        if (canceled) {
            mIntent.putExtra("resultId", -1);
        } else {
            mIntent.putExtra("resultId", 0);
        }
        mIntent.putExtra("resultSrc", "HwBackup");
        LogUtil.info(TAG, "send Broadcast To Hicloud");
        sendBroadcast(mIntent, "com.huawei.hicloud.permission.MIGRATE_DATA");
    }

    /**
     * Central bookkeeping for a finished item. It stores the item in progressInfoMap before
     * anything reads it, then updates sizes and, for an internal backup, module rows. Counted
     * types (app, setting, SMS) record their module only once the count reaches the mode total.
     * Example: three SMS items at 5/5, 2/4 and 0/1 are recorded as "7/10" after the third.
     */
    public final void updateItem(BackupItem progressInfo) {
        int type = progressInfo.getState();
        countSuccessSize(progressInfo);
        progressInfoMap.put(progressInfo.getPackageName(), progressInfo);
        if (actionType == 113 && storageType == 9
            && !PrivacySpaceUtils.isInPrivacySpace(this)) {
            addContentValues(progressInfo);
            recordInstalledModule(progressInfo);
        }
        if (type == 507) {
            appCount++;
            checkImportTips(progressInfo);
            if (appCount == backupProvider.getItemModeTotal(progressInfo)) {
                completeCount++;
                saveModuleResult("app", successCount, appCount,
                        progressInfo.getErrorCode(), true);
                LogUtil.info(TAG, "app  = " + progressInfo.getPath() + ",=" + progressInfo.getTimestamp());
                putResultValue("app", successCount, appCount,
                        progressInfo.getTimestamp(), progressInfo.getErrorCode());
            }
        } else if (type == 525 || type == 526) {
            completeCount++;
            handleRestoreItem(progressInfo);
        } else if (type == 527 || type == 528) {
            completeCount++;
            handleHiItem(progressInfo);
        } else if (type == 508) {
            settingCount++;
            if (settingCount == backupProvider.getItemModeTotal(progressInfo)) {
                completeCount++;
                addSettingModule();
                saveModuleResult("setting", successCount, settingCount,
                        progressInfo.getErrorCode(), true);
                putResultValue("setting", successCount, settingCount,
                        progressInfo.getTimestamp(), progressInfo.getErrorCode());
            }
        } else if (type == 502) {
            smsCount++;
            sumPart += progressInfo.getProgress();
            sumTotal += progressInfo.getTotal();
            if (smsCount == backupProvider.getItemModeTotal(progressInfo)) {
                completeCount++;
                saveModuleResult("sms", successCount, smsCount,
                    progressInfo.getErrorCode(), true);
                putResultValue("sms", sumPart, sumTotal,
                    progressInfo.getTimestamp(), progressInfo.getErrorCode());
            }
        } else {
            updateBackupItem(progressInfo);
        }
        if (progressBar != null) {
            setProgressPercent(true, progressInfo);
        }
    }

    /**
     * extras come from BackupConfig, not from the intent. The flags below are written into it for
     * the service. storage and storageType always take the same value. loadedSingleModules is set
     * only for combined restores.
     */
    public final void parseIntentData() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        extras = BackupConfig.getInstance().getExtras();
        actionType = IntentExtrasUtil.getIntExtra(intent, "key_action", 113);
        storage = storageType = IntentExtrasUtil.getIntExtra(intent, "key_storage", 1);
        restoreItem = IntentExtrasUtil.getIntExtra(intent, "key_restore_item", -1);
        fileName = IntentExtrasUtil.getStringExtra(intent, "key_file_name");
        savePath = IntentExtrasUtil.getStringExtra(intent, "key_save_path");
        encrypted = IntentExtrasUtil.getBooleanExtra(intent, "key_is_encrpted", false);
        fromBackupFriend = IntentExtrasUtil.getBooleanExtra(intent, "key_backup_friend", false);
        spaceFlag = IntentExtrasUtil.getBooleanExtra(intent, "key_backup_space_flag", false);
        autoBackup = IntentExtrasUtil.getBooleanExtra(intent, "key_autobackup", false);
        bopdBackup = IntentExtrasUtil.getBooleanExtra(intent, "key_isbackup_bopd", false);
        bopdRecord = IntentExtrasUtil.getBooleanExtra(intent, "key_bopd_record", false);
        allDataSize = IntentExtrasUtil.getLongExtra(intent, "all_data_size", 0L);

        isSingleRecord = IntentExtrasUtil.getBooleanExtra(intent, "key_single_record", false);
        BundleUtils.putSafeBoolean(extras, "key_single_record", isSingleRecord);

        boolean dualToSingleExecuteType = IntentExtrasUtil.getBooleanExtra(intent,
                "dualToSingleExecuteType", false);
        BundleUtils.putSafeBoolean(extras, "dualToSingleExecuteType", dualToSingleExecuteType);
        isCombineRestore = IntentExtrasUtil.getBooleanExtra(intent, "key_combine_restore", false);
        isOobeRestore = IntentExtrasUtil.getBooleanExtra(intent, "entry_type", false);
        LogUtil.info(TAG, "parseIntentData isOobeRestore=" + isOobeRestore);
        BundleUtils.putSafeBoolean(extras, "key_combine_restore", isCombineRestore);
        needSetMainRestore = IntentExtrasUtil.getBooleanExtra(intent, "key_is_main_restore", false);
        needSetSingleRestore = IntentExtrasUtil.getBooleanExtra(intent, "key_is_single_restore", false);
        // These extras are read without the helper and default to the current field values.
        nightBackup = getIntent().getBooleanExtra("isNightBackup", nightBackup);
        deadline = getIntent().getLongExtra("deadLine", deadline);
        backupFailConditions = getIntent().getStringExtra("backupFailConditions");
        backupCheckWx = getIntent().getIntExtra("backup-check-wx", 0);
        BundleUtils.putSafeInt(extras, "backup-check-wx", backupCheckWx);

        final Serializable serializable = IntentExtrasUtil.getSerializableExtra(intent, "key_restoreinfo");
        if (serializable instanceof CompleteBopdRestoreXmlInfo) {
            bopdRestoreInfo = ((CompleteBopdRestoreXmlInfo) serializable);
        }

        if (isCombineRestore) {
            mainFileName = IntentExtrasUtil.getStringExtra(intent, "key_main_file_name");
            mainSavePath = IntentExtrasUtil.getStringExtra(intent, "key_main_save_path");
            loadedSingleModules = Arrays.stream(
                IntentExtrasUtil.getStringArrayExtra(intent, "key_loaded_single_modules"))
                .collect(Collectors.toSet());
        }
    }

    /**
     * Hands the provider's items to the adapter again before redrawing; used when the item list
     * itself changed.
     */
    public void refreshAdapterData() {
        if (UiUtil.isTvDevice()) {
            recycleAdapter.setModules(backupProvider.getItems());
        } else {
            actAdapter.setModules(backupProvider.getItems());
        }
        refreshAdapter();
    }

    /**
     * The setting row's size holds successCount, the number of setting items that succeeded, not
     * bytes.
     */
    public final void addSettingModule() {
        ContentValues bt = new ContentValues();
        bt.put("module_name", "setting");
        bt.put("module_size", Integer.valueOf(successCount));
        bt.put("module_drawable", Utils.drawableToByte(androidx.core.content.ContextCompat.getDrawable(this, DrawableIds.ic_list_system_data)));
        moduleValues.add(bt);
    }

    /**
     * Ends the job. A combined restore first starts the main part once and returns, unless there
     * are no main modules or the call fails. A backup refreshes only after message 4 has set
     * allDone. The finish screen is drawn, dialogs other than storage-changed are closed and the
     * stop dialog is dismissed.
     */
    public final void processAllDone() {
        LogUtil.info(TAG, "proCommMsgAllDone");
        boolean shouldRefresh = actionType == 114 || allDone;
        // a combined restore runs the main restore after the single modules are done
        if (isCombineRestore && !mainRestored) {
            try {
                mainRestored = true;
                Bundle bundle = getRestoreBundle();
                String[] mainModules = getMainModules();
                LogUtil.infoArgs(TAG, "dhd mainModules:", Arrays.toString(mainModules));
                if (mainModules.length != 0) {
                    remoteService.doRestore(clientId, mainSavePath, mainFileName, mainModules, bundle);
                    return;
                }
                LogUtil.info(TAG, "combineRestore no need doMainRestore");
                shouldRefresh = true;
            } catch (RemoteException e) {
                LogUtil.error(TAG, "combineRestore mainRestore RemoteException");
                shouldRefresh = false;
            }
        }
        if (!shouldRefresh) {
            return;
        }
        refreshFinishUi();
        if (DialogUtil.getDialogType() != 512) {
            DialogUtil.dismissDialog(this);
        }
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        cancelProgressNotification();
    }

    /**
     * Clears the stored backing-or-restoring flag at the finish.
     */
    public final void clearBackingFlag() {
        new ConfigStore(this, "config_info_service").putBoolean("is_backing_or_restoring", false);
    }

    /**
     * Creates the logic object and also keeps it in serviceListener, which onPrepareBind then
     * wires up.
     */
    @Override
    public BackupCallbackRegistry getServiceListener() {
        return serviceListener = new DefaultExecuteLogic();
    }

    /**
     * Chat items count as 1 on error 0 and 0 otherwise. For state 525 it also records whether that
     * package still has data on the device.
     */
    public final void handleRestoreItem(BackupItem progressInfo) {
        checkImportTips(progressInfo);
        int state = progressInfo.getState();
        String type;
        if (state == 525) {
            Context applicationContext = getApplicationContext();
            type = "com.tencent.mm";
            BackupStateUtil.setWeChatDataState(AppDataUtil.hasAppData(applicationContext, "com.tencent.mm") ? 1 : 0);
        } else {
            type = state == 526 ? "com.tencent.mobileqq" : progressInfo.getPackageName();
        }
        int success = progressInfo.getErrorCode() == 0 ? 1 : 0;
        saveModuleResult(type, success, progressInfo.getTotal(), progressInfo.getErrorCode(), false);
        putResultValue(type, success, progressInfo.getTotal(), progressInfo.getTimestamp(), 0);
    }

    /**
     * Always false, so handleServiceMessage never skips a message here.
     */
    public final boolean needToPassUpdate() {
        return false;
    }

    public final void setButtonsWidth() {
        UiUtil.setButtonWidth(this, knowButton);
        UiUtil.setButtonWidth(this, cancelButton);
    }

    @Override
    public boolean isShowBackIcon() {
        return super.isShowBackIcon();
    }

    /**
     * NAS storage simply closes; bopd backups go back; others open medium selection, or the TV
     * start screen, and close.
     */
    public final void backToMediumSelection() {
        if (storageType == 8) {
            finish();
        } else if (bopdBackup) {
            onBackPressed();
        } else {
            if (!UiUtil.isTvDevice()) {
                SafeActivityUtils.startActivitySafely(this,
                        new Intent(getApplicationContext(), OuterMediumSelectionActivity.class), TAG);
            } else {
                Intent intent = new Intent();
                intent.setClassName(this, "com.huawei.localBackup.InitializeActivity");
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
            }
            finish();
        }
    }

    /**
     * Item count 14 marks the item as running; the module label and photo maps reset for a backup
     * in the same way as processRestoring does for a restore.
     */
    public final void processBackuping(BackupItem progressInfo) {
        if (progressInfo != null) {
            progressInfo.setItemCount(14);
            progressInfo.setEnabled(true);
            setModuleLabel(progressInfo);
            resetPhotoMaps(progressInfo);
        }
        refreshAdapter();
        stateText = getResString(StringIds2.backuping);
    }

    /**
     * Single-record runs also report the joined results as a single-restore end.
     */
    public final void reportSingleRestore() {
        if (!isSingleRecord) {
            return;
        }
        BackupReportUtils.reportSingleRestoreEnd(this, buildResultString(), storageType, isCombineRestore);
    }

    /**
     * Records the finished item; the list is redrawn only while modules remain, because the finish
     * screen redraws it at the end.
     */
    public final void processCommMsgDone(BackupItem progressInfo) {
        if (progressInfo == null) {
            LogUtil.error(TAG, "progressInfo = null");
            return;
        }
        progressInfo.setItemCount(12);
        LogUtil.info(TAG, "processCommMsgDone does not copy");

        updateItem(progressInfo);
        if (completeCount < totalModuleNum) {
            refreshAdapter();
        }
    }

    /**
     * Before the finish, up asks whether to stop; after it, an internal restore opens the
     * internal-restore screen first. Always returns true.
     */
    @Override
    public boolean navigateUp() {
        if (!executeDone) {
            showStopDialog();
        } else {
            if (storage == 9 && actionType == 114) {
                ActionRecorder.saveAction(this, actionType);

                final Intent intent = new Intent();
                intent.setClass(this, BackupToInternalActivity.class);
                intent.putExtra("key_restore_result", restoreResult);
                intent.putExtra("key_has_fail_item", hasImportFailed || hasFailedModule);
                intent.putExtra("key_restore_item", restoreItem);
                intent.putExtra("key_single_record", isSingleRecord);
                SafeActivityUtils.startActivitySafely(this, intent, TAG);
            }
            super.navigateUp();
        }
        return true;
    }

    /**
     * Selected items not in the single-record part. Example: items {contact, sms, photo} with
     * loaded {photo} give {contact, sms}.
     */
    public final String[] getMainModules() {
        List<String> mainModules = new ArrayList<>();
        for (String module: backupProvider.getItemNames()) {
            if (!loadedSingleModules.contains(module)) {
                mainModules.add(module);
            }
        }
        return mainModules.toArray(new String[0]);
    }

    /**
     * photo_video is left out here because its submodule results come through handleDataMessage;
     * other items are marked cancelled with code 1067.
     */
    public final void processFailedStart(BackupItem progressInfo) {
        if (progressInfo != null && !"photo_video".equals(progressInfo.getPackageName())) {
            progressInfo.setCancelled(true);
            progressInfo.setEnabled(false);
            progressInfo.setErrorCode(1067);
            updateItemState(progressInfo, progressInfo.getErrorCode());
        }
        refreshAdapter();
    }

    /**
     * Changes only views whose layout params are LinearLayout ones; other layouts are left as they
     * are.
     */
    public final void setTopMargin(View layout, int margins) {
        final ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.topMargin = margins;
            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Listens to local NAS events; only a disconnect while on NAS storage (type 8) acts, through
     * onNasDisconnected.
     */
    public class NasMonitorReceiver extends BroadcastReceiver {
        public NasMonitorReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil.info(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            LogUtil.infoArgs(TAG, "action = ", action);
            if (BackupServiceUtils.isAnyEmpty(new String[]{action})) {
                return;
            }
            if ("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT".equals(action)) {
                LogUtil.info(TAG, "ExecuteActivity listened, nas is disconnect.");
                if (storageType == 8) {
                    onNasDisconnected();
                }
            } else if ("com.huawei.android.common.uilogic.NasMonitor.CONNECT".equals(action)) {
                LogUtil.info(TAG, "ExecuteActivity listened, nas is connected.");
            } else {
                LogUtil.info(TAG, "do not deal action");
            }
        }
    }

    /**
     * Treats any connectivity change that leaves Wi-Fi disconnected as losing the NAS.
     */
    public class WifiMonitorReceiver extends BroadcastReceiver {
        public WifiMonitorReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil.info(TAG, "WifiMonitorBroadcastReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            LogUtil.infoArgs(TAG, "WifiMonitorBroadcastReceiver action = ", action);
            if (BackupServiceUtils.isAnyEmpty(new String[]{action})) {
                return;
            }
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    && !ShareFolderUtil.isWifiConnected(context)) {
                LogUtil.info(TAG, "WifiMonitorBroadcastReceiver, Wifi disconnect.");
                onNasDisconnected();
            }
        }
    }

    /**
     * Receives the service's callbacks on behalf of the activity: progress messages, file-open
     * failures and storage problems.
     */
    public class ExecuteCallback extends NoopBackupListener {
        public ExecuteCallback() {
        }

        @Override
        public void onMessage(Message msg) {
            // Each message is handled first, then the list scrolls to the module it names.
            if (msg == null) {
                return;
            }
            handleServiceMessage(msg);
            scrollToItem(msg);
        }

        @Override
        public void onFileOpenFail() {
            DialogUtil.showNonCancelableDialog(ExecuteActivity.this,
                    getResString(StringIds2.service_state_error), ExecuteActivity.this);
        }

        @Override
        public void onMemoryDisable(Message msg) {
            // Messages 67 (no storage to write to) and 68 (a file could not be created on the NAS) end
            // the run with error dialog 210 and do not abort here. onDialogResult then aborts when
            // that dialog closes.
            if (msg.what == 67 || msg.what == 68) {
                LogUtil.error(TAG, "storage cannot be written: " + msg.what);
                refreshSdCardStateChangeUi();
                DialogParams params = new DialogParams();
                params.setContext(ExecuteActivity.this);
                params.setTitle(null);
                params.setMessage(getResString(StringIds2.service_state_error));
                params.setCallback(ExecuteActivity.this);
                params.setType(210);
                params.setCancelable(false);
                params.setCanceledOnTouchOutside(false);
                DialogUtil.showButtonDialog(params, 1);
                return;
            }
            try {
                BackupItemProvider operation = backupProvider;
                if (operation != null) {
                    operation.abortOperation();
                }
            } catch (IllegalArgumentException e) {
                LogUtil.error(TAG, "operation.abortDoing, Illegal");
            } catch (Exception e) {
                LogUtil.error(TAG, "operation.abortDoing");
            }
        }

        @Override
        public void onMemoryLow(Message msg) {
            if (DialogUtil.getDialogType() == 512) {
                LogUtil.info(TAG, "storage changed dialog is show");
                return;
            }
            if (UiUtil.isTvDevice()) {
                recycleAdapter.setFailed(true);
            } else {
                actAdapter.setCompletedMode(true);
            }

            DialogUtil.dismissDialog(ExecuteActivity.this);
            String message = UiUtil.getStorageErrorMessage(msg.arg1);
            DialogParams params = new DialogParams();
            params.setContext(ExecuteActivity.this);
            params.setTitle(null);
            params.setMessage(message);
            params.setCallback(ExecuteActivity.this);
            params.setType(212);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);

            try {
                BackupItemProvider operation = backupProvider;
                if (operation != null) {
                    operation.abortOperation();
                }
            } catch (IllegalArgumentException e) {
                LogUtil.error(TAG, "operation.abortDoing Illegal");
            } catch (Exception e) {
                LogUtil.error(TAG, "operation.abortDoing");
            }
        }
    }

    /**
     * Vertical scrolling is turned off, so the TV list lays out all its rows without scrolling.
     */
    public static class NonScrollLayoutManager extends LinearLayoutManager {
        public NonScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Removes one backup path on its own thread, built as path + separator + name.
     */
    public static class DeleteThread extends Thread {
        public String path;
        public String name;

        public DeleteThread(String path, String name) {
            super("deleteThread");
            this.path = path;
            this.name = name;
        }

        @Override
        public void run() {
            FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(path + File.separator + name));
        }
    }
}
