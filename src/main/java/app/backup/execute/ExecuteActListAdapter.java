/*
 * Drives an ExpandableListView that shows each backup or restore module as a card row with its
 * progress, success, failure or cancel status. setModules sorts incoming BackupItems by their
 * state: contact, SMS, app and system-settings items are each gathered under one synthetic group
 * row, audio items collapse into a single row, and every other item becomes a childless group,
 * while the position and summed size of each synthetic group are tracked in fields.
 * refreshGroupModule runs from setModules and from every notifyDataSetChanged. It recounts a
 * group's children into shared counter fields and writes totals plus a derived item state (10, 11
 * or 12) back into the group row. getGroupView and getChildView reuse ViewHolders through
 * obtainHolder, then dispatch on item state through bindByType or bindChildState into bind helpers
 * whose text and icons depend on operationType, canceled, pending, completedMode, skipDone and
 * layoutMode set by the caller.
 */
package app.backup.execute;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util2.BackupUtil;
import app.util2.BaseUtil;
import app.ids.AnimationIds;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.backup.AccessibilityUtils;
import app.backup.model2.BackupItem;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.InvalidPathChecker;
import app.util3.LogUtil;
import app.backup3.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 该适配器用于展示备份/还原执行列表
 */
public class ExecuteActListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExecuteActListAdapter";
    /**
     * Children of the app group row; the same list object is stored in groupChildren, so items
     * appended here after the group row exists show up under that row.
     */
    public List<BackupItem> appModules;
    /**
     * Position of the app group row in groups; set by addAppGroupModule arithmetic or by
     * updateGroupIndexes, and read by refreshGroupModule.
     */
    public int appGroupIndex;
    /**
     * Guards addAppGroupModule so only the first app item creates the group row; cleared by
     * resetState.
     */
    public boolean appGroupAdded;
    public BackupItem appGroupModule;
    /**
     * Children of the system-settings group row, shared by reference with its groupChildren entry.
     */
    public List<BackupItem> moreModules;
    public int moreGroupIndex;
    public BackupItem moreGroupModule;

    /**
     * 存储组项
     */
    public List<BackupItem> groups;

    /**
     * 存储子项
     */
    public List<List<BackupItem>> groupChildren;
    public Context context;

    /**
     * 操作类型：113为备份，114为还原
     */
    public int operationType;

    /**
     * 已完成且成功的子项数
     */
    public int finishedItemCount;

    /**
     * 已完成的子项数
     */
    public int completedCount;
    /**
     * Children of the SMS group row, shared by reference with its groupChildren entry.
     */
    public List<BackupItem> smsModules;
    public int smsGroupIndex;
    public BackupItem smsGroupModule;
    /**
     * Accumulated with += by countGroupItems and countModuleResult during a refresh, so
     * resetCounters must zero it before each recount.
     */
    public int smsSuccessTotal;
    public int smsFailedTotal;
    public List<BackupItem> contactModules;
    public int contactSuccessTotal;
    public int contactFailedTotal;
    public int contactGroupIndex;
    public BackupItem contactGroupModule;
    /**
     * Stays null when the constructor gets a null context; the bind methods call
     * resources.getString without a null check.
     */
    public Resources resources;
    /**
     * Sum of the app children's getTimestamp values, which this adapter treats as a byte size
     * (bindCompletedGroupText formats it with Formatter.formatFileSize).
     */
    public long appTotalSize;
    public long smsTotalSize;
    /**
     * Counts children in item state 11 or 14 during a refresh; with completedCount it decides
     * whether a group shows item state 10 or 11.
     */
    public int completedAppCount;
    public long moreTotalSize;
    public boolean moreGroupAdded;
    /**
     * Queried in getGroupView to decide whether the last group's divider is hidden.
     */
    public ExpandableListView expandableList;
    public long contactTotalSize;
    /**
     * Last size taken from a soundrecorder row in bindSuccessText; it persists across binds so a
     * later callRecorder row can show the combined size.
     */
    public long audioSize = 0L;
    public long callRecorderSize = 0L;
    /**
     * callRecorderSize plus audioSize, recomputed each time a recorder row is bound as successful.
     */
    public long totalAudioSize = 0L;
    /**
     * When true, most bind paths replace status text with the canceled message and the fail icon.
     */
    public boolean canceled;
    /**
     * Ensures only the first audio item becomes a row; later audio items only bump
     * extraGroupCount.
     */
    public boolean audioAdded;
    /**
     * Only read together with operationType 114, where it makes success rows show the plain
     * completed text instead of counts and sizes.
     */
    public boolean skipDone = false;

    /**
     * 录音类模块的数量，用于修正分组下标
     */
    public int extraGroupCount;

    /**
     * 为true时未开始和进行中的项按未完成显示
     */
    public boolean pending = false;

    /**
     * Overwritten in the constructor with the install permission check result; bindCompletedItem
     * reads it for restored app rows.
     */
    public boolean finished = true;

    /**
     * 操作完成标志
     */
    public boolean completedMode = false;

    /**
     * 布局模式
     */
    public int layoutMode;

    /**
     * 为true时分组项不显示状态详情
     */
    public boolean detailsHidden = false;

    /**
     * 列表项的视图缓存
     */
    public static class ViewHolder {

        /**
         * 按钮
         */
        public HwButton installButton;
        /**
         * 状态文本
         */
        public HwTextView status;
        /**
         * 一级点击区域
         */
        public View clickArea;
        /**
         * 等待区动画
         */
        public View progressLayout;
        /**
         * 子标题
         */
        public HwTextView detail;
        /**
         * 标题
         */
        public HwTextView title;
        /**
         * 左侧状态图标
         */
        public ImageView statusLeftIcon;
        /**
         * Card container whose background setBackgroundSafe switches between a rounded card
         * drawable and none.
         */
        public View cardListLayout;
        /**
         * 图标
         */
        public ImageView icon;
        /**
         * 左侧分割线布局
         */
        public View leftDivider;
        /**
         * 状态图片
         */
        public ImageView statusIcon;

        /**
         * The accessors are static and take the holder explicitly; obtainHolder calls them through
         * an instance reference, which Java resolves to the same static methods.
         */
        public static View getCardListLayout(ViewHolder viewHolder) {
            return viewHolder.cardListLayout;
        }

        /**
         * Each setter returns the view it stored, so a caller can assign and use the view in one
         * expression.
         */
        public static View setCardListLayout(ViewHolder viewHolder, View view) {
            viewHolder.cardListLayout = view;
            return view;
        }

        public static ImageView getIcon(ViewHolder viewHolder) {
            return viewHolder.icon;
        }

        public static View getLeftDivider(ViewHolder viewHolder) {
            return viewHolder.leftDivider;
        }

        public static ImageView getStatusLeftIcon(ViewHolder viewHolder) {
            return viewHolder.statusLeftIcon;
        }

        public static ImageView getStatusIcon(ViewHolder viewHolder) {
            return viewHolder.statusIcon;
        }

        public static HwTextView getTitle(ViewHolder viewHolder) {
            return viewHolder.title;
        }

        public static HwTextView getDetail(ViewHolder viewHolder) {
            return viewHolder.detail;
        }

        public static HwButton getInstallButton(ViewHolder viewHolder) {
            return viewHolder.installButton;
        }

        public static HwTextView setStatus(ViewHolder viewHolder, HwTextView hwTextView) {
            viewHolder.status = hwTextView;
            return hwTextView;
        }

        public static HwTextView getStatus(ViewHolder viewHolder) {
            return viewHolder.status;
        }

        public static View setClickArea(ViewHolder viewHolder, View view) {
            viewHolder.clickArea = view;
            return view;
        }

        public static View getClickArea(ViewHolder viewHolder) {
            return viewHolder.clickArea;
        }

        public static View setProgressLayout(ViewHolder viewHolder, View view) {
            viewHolder.progressLayout = view;
            return view;
        }

        public static View getProgressLayout(ViewHolder viewHolder) {
            return viewHolder.progressLayout;
        }

        public static HwTextView setDetail(ViewHolder viewHolder, HwTextView hwTextView) {
            viewHolder.detail = hwTextView;
            return hwTextView;
        }

        public static ImageView setStatusLeftIcon(ViewHolder viewHolder, ImageView imageView) {
            viewHolder.statusLeftIcon = imageView;
            return imageView;
        }

        public static HwButton setInstallButton(ViewHolder viewHolder, HwButton hwButton) {
            viewHolder.installButton = hwButton;
            return hwButton;
        }

        public static ImageView setIcon(ViewHolder viewHolder, ImageView imageView) {
            viewHolder.icon = imageView;
            return imageView;
        }

        public static ImageView setStatusIcon(ViewHolder viewHolder, ImageView imageView) {
            viewHolder.statusIcon = imageView;
            return imageView;
        }

        public static View setLeftDivider(ViewHolder viewHolder, View view) {
            viewHolder.leftDivider = view;
            return view;
        }

        public static HwTextView setTitle(ViewHolder viewHolder, HwTextView hwTextView) {
            viewHolder.title = hwTextView;
            return hwTextView;
        }

        public ViewHolder() {
        }
    }

    /**
     * 创建一个新的ExecuteActListAdapter实例
     *
     * @param context            执行活动上下文
     * @param operationType      备份还原标志位
     * @param expandableListView 执行列表控件ExpandableListView
     */
    public ExecuteActListAdapter(Context context, int operationType, ExpandableListView expandableListView) {
        // groups and groupChildren are parallel lists: every add method appends to both, so index
        // i of groups pairs with the child list at index i of groupChildren.
        this.groups = new ArrayList<>();
        this.groupChildren = new ArrayList<>();
        this.context = context;
        this.operationType = operationType;
        // With a null context, resources and the context-based helpers stay unusable; the bind
        // methods assume a real context was given.
        if (this.context != null) {
            this.resources = this.context.getResources();
        }

        // Decides in bindCompletedItem whether a restored app shows plain completed text or the
        // installed-version text.
        finished = RuntimePermissionUtils.hasInstallPermission(this.context);

        this.expandableList = expandableListView;
    }

    /**
     * 重置状态
     */
    public final void resetState() {
        // Fresh lists are created rather than cleared, so child lists still referenced from the
        // old groupChildren entries are not emptied under them. Group row references and indexes
        // are not reset here; addContactModule and addSmsModule notice a missing row through
        // groups.contains once setModules clears groups.
        appModules = new ArrayList<>();
        smsModules = new ArrayList<>();
        moreModules = new ArrayList<>();
        contactModules = new ArrayList<>();
        appTotalSize = 0L;
        smsTotalSize = 0L;
        moreTotalSize = 0L;
        contactTotalSize = 0L;
        appGroupAdded = false;
        audioAdded = false;
        moreGroupAdded = false;
        // Counts every audio item seen; the index arithmetic in addMoreModule and
        // addAppGroupModule subtracts the surplus beyond the first one.
        extraGroupCount = 0;
    }

    public void setCanceledMode(boolean isCanceled) {
        canceled = isCanceled;
    }

    public boolean completedMode() {
        return completedMode;
    }

    public void setCompletedMode(boolean isCompleted) {
        completedMode = isCompleted;
    }

    public void setPending(boolean isPending) {
        pending = isPending;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * 按照备份包中包含的相关数据展示
     *
     * @param modules 传入的数据单元
     */
    public void setModules(List<BackupItem> modules) {
        // A null list is logged and ignored, leaving the current rows and counters unchanged.
        if (modules == null) {
            LogUtil.logError(TAG, "modules should not be null");
            return;
        }
        // Order matters: per-category lists and totals are reset first, then the row lists are
        // cleared, and only then is each item routed, since the add methods read the category
        // lists to compute positions.
        resetState();
        groups.clear();
        groupChildren.clear();
        int modulesSize = modules.size();
        // Each item is routed with its index in the input list; that index is the starting point
        // for the group position arithmetic in the add methods.
        for (int index = 0; index < modulesSize; index++) {
            addModuleAt(modules, index);
        }

        // 更新分组大小
        if (appGroupModule != null) {
            appGroupModule.setTimestamp(appTotalSize);
        }
        if (smsGroupModule != null) {
            smsGroupModule.setTimestamp(smsTotalSize);
        }
        if (moreGroupModule != null) {
            moreGroupModule.setTimestamp(moreTotalSize);
        }
        if (contactGroupModule != null) {
            contactGroupModule.setTimestamp(contactTotalSize);
        }

        // In layout mode 9 the arithmetic positions are replaced by positions read back from
        // groupChildren.
        if (layoutMode == 9) {
            updateGroupIndexes();
        }
        // notifyDataSetChanged below repeats these four refreshes; a repeat gives the same result
        // because refreshGroupModule zeroes the shared counters before recounting.
        refreshGroupModule(appGroupModule, appGroupIndex);
        refreshGroupModule(moreGroupModule, moreGroupIndex);
        refreshGroupModule(smsGroupModule, smsGroupIndex);
        refreshGroupModule(contactGroupModule, contactGroupIndex);

        notifyDataSetChanged();
    }

    /**
     * Routes one input item to its category by getState. A null entry is logged and adds no row,
     * while later items still use their raw input index.
     */
    public final void addModuleAt(List<BackupItem> modules, int index) {
        BackupItem module = modules.get(index);
        if (module == null) {
            LogUtil.logError(TAG, "setData: module == null");
            return;
        }

        int moduleState = module.getState();
        switch (moduleState) {
            case 508 /* 系统设置组 */:
                addMoreModule(index, module, moduleState);
                break;
            case 521 /* 音频 */:
                addAudioModule(module);
                break;
            case 502 /* 短信组 */:
                addSmsModule(index, module, moduleState);
                break;
            case 500 /* 联系人组 */:
                addContactModule(index, module, moduleState);
                break;
            case 507 /* 应用组 */:
                addAppGroupModule(index, module, moduleState);
                break;
            // Every other state becomes its own group row with an empty child list, so
            // getChildrenCount reports 0 for it.
            default:
                groups.add(module);
                groupChildren.add(new ArrayList<>());
                break;
        }
    }

    /**
     * Appends each item as its own childless group without category routing, then rebuilds the
     * synthetic group positions from groupChildren before notifying.
     */
    public void addModules(List<BackupItem> modules) {
        Iterator<BackupItem> iterator = modules.iterator();

        while (iterator.hasNext()) {
            BackupItem module = iterator.next();
            groups.add(module);
            this.groupChildren.add(new ArrayList<>());
        }
        updateGroupIndexes();
        notifyDataSetChanged();
    }

    /**
     * Finds each synthetic group by the state of its first child. Example: groupChildren [[],
     * [contact, contact], [sms]] gives contactGroupIndex 1 and smsGroupIndex 2. Empty child lists
     * are skipped, so a category without children keeps its previous index, and if two lists start
     * with the same state, the later position wins.
     */
    public final void updateGroupIndexes() {
        if (groupChildren == null) {
            return;
        }
        int groupChildSize = groupChildren.size();
        for (int index = 0; index < groupChildSize; index++) {
            if (groupChildren.get(index).isEmpty()) {
                continue;
            }
            int groupChildState = groupChildren.get(index).get(0).getState();
            switch (groupChildState) {
                case 500:
                    contactGroupIndex = index;
                    break;
                case 502:
                    smsGroupIndex = index;
                    break;
                case 507:
                    appGroupIndex = index;
                    break;
                case 508:
                    moreGroupIndex = index;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据模块类型创建分组项
     */
    public final BackupItem createGroupModule(int moduleType) {
        int titleRes;
        int iconRes;
        int groupType;
        if (moduleType == 500) {
            titleRes = StringIds2.contact;
            iconRes = DrawableIds.contact_phone;
            groupType = 523;
        } else if (moduleType == 502) {
            titleRes = StringIds2.sms;
            iconRes = DrawableIds.ic_list_sms;
            groupType = 519;
        } else if (moduleType == 507) {
            titleRes = StringIds2.apps_datas;
            iconRes = DrawableIds.ic_list_app_data;
            groupType = 510;
        } else if (moduleType == 508) {
            titleRes = StringIds2.system_settings;
            iconRes = DrawableIds.ic_list_system_data;
            groupType = 518;
        } else {
            return new BackupItem();
        }
        return new BackupItem(titleRes, 10, groupType, iconRes);
    }

    /**
     * The first system-settings item creates the group row and works out its position; later ones
     * only add their size and join the child list.
     */
    public final void addMoreModule(int index, BackupItem module, int i) {
        if (!moreGroupAdded) {
            moreGroupModule = createGroupModule(i);
            groups.add(moreGroupModule);
            groupChildren.add(moreModules);
            // Only the first audio item adds a row, so each extra audio item is subtracted from
            // the input index. Example: index 6 with extraGroupCount 3 gives repeatModule 2 and a
            // starting index of 4.
            int repeatModule = 0;
            if (extraGroupCount > 1) {
                repeatModule = extraGroupCount - 1;
            }
            computeMoreGroupIndex(appModules, smsModules, contactModules, index - repeatModule);
            LogUtil.logInfoArgs(TAG, "isMoreGroupAdded repeatModule is ", repeatModule);
            moreGroupAdded = true;
        }
        moreTotalSize += module.getTimestamp();
        moreModules.add(module);
    }

    /**
     * Turns an input index into a row position by removing the children already absorbed into the
     * contact, SMS and app groups and adding one row per non-empty group. All three branches
     * compute maxGroupIndex minus absorbed children plus non-empty groups. Example: index 10 with
     * 2 SMS, 3 app and 1 contact item gives 10 - 6 + 3 = 7; index 5 with only 2 SMS items gives 5
     * - 2 + 1 = 4.
     */
    public final void computeMoreGroupIndex(List<BackupItem> appModules, List<BackupItem> smsModules,
        List<BackupItem> contactModules, int maxGroupIndex) {
        if (smsModules.isEmpty() && appModules.isEmpty() && contactModules.isEmpty()) {
            moreGroupIndex = maxGroupIndex;
        } else if (smsModules.isEmpty() || appModules.isEmpty() || contactModules.isEmpty()) {
            int groupSize = 0;
            if (!smsModules.isEmpty()) {
                groupSize = groupSize + 1;
            }
            if (!appModules.isEmpty()) {
                groupSize = groupSize + 1;
            }
            if (!contactModules.isEmpty()) {
                groupSize = groupSize + 1;
            }
            // The local name shadows the field and holds an intermediate index, not a size.
            int appTotalSize = maxGroupIndex - smsModules.size() - appModules.size();
            moreGroupIndex = appTotalSize - contactModules.size() + groupSize;
        } else {
            moreGroupIndex = maxGroupIndex - smsModules.size() - appModules.size() - contactModules.size() + 3;
        }
    }

    public final void addContactModule(int index, BackupItem module, int i) {
        // The check uses groups.contains instead of a flag, so after setModules clears groups the
        // first contact item builds a new row even if an older contactGroupModule reference
        // remains.
        if (!groups.contains(contactGroupModule)) {
            contactGroupModule = createGroupModule(i);
            groups.add(contactGroupModule);
            // The row just added is the last one, so its position is the last index of groups.
            contactGroupIndex = groups.size() - 1;
            LogUtil.logInfoArgs(TAG, "contactGroupIndex ", contactGroupIndex);
            groupChildren.add(contactModules);
        }
        // The size is added for every contact item, including the one that created the row.
        contactTotalSize += module.getTimestamp();
        contactModules.add(module);
    }

    public final void addSmsModule(int index, BackupItem module, int i) {
        // As with contacts, a missing row in groups triggers a new SMS group row.
        if (!groups.contains(smsGroupModule)) {
            smsGroupModule = createGroupModule(i);
            groups.add(smsGroupModule);
            // Contacts seen earlier collapse into one row, so their count is removed and one row
            // added back. Example: contacts at inputs 0 to 2 and the first SMS at 3 gives 3 - 3 +
            // 1 = 1.
            if (contactModules.isEmpty()) {
                smsGroupIndex = index;
            } else {
                smsGroupIndex = index - contactModules.size() + 1;
            }
            LogUtil.logInfoArgs(TAG, "smsGroupIndex ", smsGroupIndex);
            groupChildren.add(smsModules);
        }
        smsTotalSize += module.getTimestamp();
        smsModules.add(module);
    }

    /**
     * The first app item creates the group row; later ones only add their size and join
     * appModules.
     */
    public final void addAppGroupModule(int index, BackupItem module, int i) {
        if (!appGroupAdded) {
            appGroupModule = createGroupModule(i);
            groups.add(appGroupModule);
            groupChildren.add(appModules);
            int repeatModule = 0;
            if (extraGroupCount > 1) {
                repeatModule = extraGroupCount - 1;
            }
            // Same idea as computeMoreGroupIndex, counting only SMS and contact rows before it.
            // Example: index 5, no extra audio, 2 SMS and 1 contact item gives 5 - 3 + 2 = 4.
            int maxGroupIndex = index - repeatModule;
            if (smsModules.isEmpty() && contactModules.isEmpty()) {
                appGroupIndex = maxGroupIndex;
            } else if (smsModules.isEmpty() || contactModules.isEmpty()) {
                appGroupIndex = maxGroupIndex - smsModules.size() - contactModules.size() + 1;
            } else {
                appGroupIndex = maxGroupIndex - smsModules.size() - contactModules.size() + 2;
            }
            LogUtil.logInfoArgs(TAG, "appGroupData repeatModule is ", repeatModule);
            appGroupAdded = true;
        }

        appTotalSize += module.getTimestamp();
        appModules.add(module);
    }

    /**
     * Every audio item is counted, but only the first becomes a row. That item itself is modified
     * in place to carry the audio icon and record title, and later audio items are not shown.
     */
    public final void addAudioModule(BackupItem module) {
        extraGroupCount++;
        if (!audioAdded) {
            module.setPriority(DrawableIds.ic_list_audio);
            module.setType(StringIds2.record);
            groups.add(module);
            groupChildren.add(new ArrayList<>());
            audioAdded = true;
        }
    }

    /**
     * An out-of-range request returns a fresh Object instead of throwing.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < groupChildren.size()
            && childPosition >= 0 && childPosition < groupChildren.get(groupPosition).size()) {
            return groupChildren.get(groupPosition).get(childPosition);
        }
        return new Object();
    }

    /**
     * Ids are plain positions; hasStableIds returns false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // No bounds check is done here; positions come from the list view, which limits them using
        // getChildrenCount.
        BackupItem moduleData = groupChildren.get(groupPosition).get(childPosition);
        if (moduleData == null) {
            LogUtil.logError(TAG, "getChildView : module == null.");
            return convertView;
        }
        // The AtomicReference lets obtainHolder hand back a newly inflated view alongside the
        // holder it returns.
        AtomicReference<View> atomicConvertView = new AtomicReference<>(convertView);
        ViewHolder viewHolder = obtainHolder(atomicConvertView, parent);
        View cacheView = atomicConvertView.get();
        // App children (507) use their path as the title and a drawable icon; other children use
        // the installed app label, falling back to their title string resource, and use
        // getPriority as an icon resource id when non-zero.
        if (moduleData.getState() == 507) {
            viewHolder.title.setText(moduleData.getPath());
            if (moduleData.getIcon() != null) {
                viewHolder.icon.setImageDrawable(moduleData.getIcon());
                applyIconLayout(viewHolder.icon);
            }
        } else {
            viewHolder.title.setText(UiUtil.getAppLabelOrDefault(moduleData.getPackageName(), resources.getString(moduleData.getType())));
            if (moduleData.getPriority() != 0) {
                viewHolder.icon.setImageResource(moduleData.getPriority());
                applyIconLayout(viewHolder.icon);
            }
        }
        bindByType(viewHolder, moduleData);
        // The divider is hidden only under the last child of the last group.
        if (groupPosition >= getGroupCount() - 1 && childPosition >= getChildrenCount(groupPosition) - 1) {
            viewHolder.leftDivider.setVisibility(View.GONE);
        } else {
            viewHolder.leftDivider.setVisibility(View.VISIBLE);
        }
        return cacheView;
    }

    /**
     * Gives the icon fixed 40-dimension sides and an 8-dimension start margin; the -2 passed to
     * the constructor is WRAP_CONTENT and is overwritten by the width and height set next.
     * Dimensions come from the application instance, not the adapter context.
     */
    public final void applyIconLayout(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginStart((int) HwBackupBaseApplication.getInstance().getResources().getDimension(DimenRes.margin_8));
        params.width = (int) HwBackupBaseApplication.getInstance().getResources().getDimension(DimenRes.height_40);
        params.height = (int) HwBackupBaseApplication.getInstance().getResources().getDimension(DimenRes.height_40);
        imageView.setLayoutParams(params);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only groups in state 510 or 518 (the app and system-settings group types from
        // createGroupModule) report children, so contact and SMS groups never expand even though
        // their child lists are filled; a null group falls through to its child list size.
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return 0;
        }
        BackupItem module = groups.get(groupPosition);
        if (module != null && module.getState() != 510 && module.getState() != 518) {
            return 0;
        }
        return groupChildren.get(groupPosition).size();
    }

    /**
     * Out-of-range positions return a fresh Object instead of throwing.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return new Object();
        }
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The child count is read before the null check; it does not depend on the group item
        // being non-null.
        BackupItem moduleData = groups.get(groupPosition);
        int childSize = getChildrenCount(groupPosition);
        if (moduleData == null) {
            LogUtil.logError(TAG, "getGroupView: module == null.");
            return convertView;
        }

        int moduleDataState = moduleData.getState();
        // Category title rows are inflated fresh on every call and carry no ViewHolder tag.
        if (moduleDataState == 509 /*应用分类标题*/) {
            View category = View.inflate(context, LayoutRes.frag_app_list_title, null);
            category.setClickable(true);
            ((HwTextView) ViewUtils.findChildView(category, ViewIds.cata_name)).setText(moduleData.getType());
            return category;
        }
        AtomicReference<View> atomicConvertView = new AtomicReference<>(convertView);

        ViewHolder viewHolder = obtainHolder(atomicConvertView, parent);
        View cacheView = atomicConvertView.get();
        // Making the row clickable here means only synthetic groups with children, which reset it
        // to false below, pass clicks through to the list.
        cacheView.setClickable(true);
        if (childSize == 0) {
            // Childless rows are marked as accessibility headings.
            AccessibilityUtils.setHeadingRole(cacheView);
        }
        viewHolder.title.setText(resources.getString(moduleData.getType()));
        viewHolder.icon.setImageResource(moduleData.getPriority());
        // The icon may be mirrored for right-to-left layouts depending on the group state.
        BackupUtil.applyRtlMirror(viewHolder.icon, moduleDataState);
        // childCount ignores the expand rule in getChildrenCount, so contact and SMS groups with
        // children also take this path and show aggregated status.
        if ((moduleDataState == 518 || moduleDataState == 510 || moduleDataState == 519 || moduleDataState == 523) && childCount(groupPosition) > 0) {
            bindChildState(viewHolder, moduleData, isExpanded);
            cacheView.setClickable(false);
        } else {
            // A plain row drops the card background (resource 0) and is bound like a single item.
            setBackgroundSafe(viewHolder.cardListLayout, 0);
            bindByType(viewHolder, moduleData);
        }
        boolean groupExpanded = expandableList.isGroupExpanded(groupPosition);

        // The last group hides its divider when it has no visible children or is collapsed.
        if (groupPosition >= getGroupCount() - 1 && (childSize == 0 || !groupExpanded)) {
            viewHolder.leftDivider.setVisibility(View.GONE);
        } else {
            viewHolder.leftDivider.setVisibility(View.VISIBLE);
        }

        return cacheView;
    }


    /**
     * Skipped on TV devices and for a null view; passing 0 removes the background.
     */
    public final void setBackgroundSafe(View view, int i) {
        if (!UiUtil.isTvDevice() && view != null) {
            view.setBackgroundResource(i);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setDetailsHidden(boolean isHidden) {
        detailsHidden = isHidden;
    }

    public void setSkipDone(boolean isSkipDone) {
        skipDone = isSkipDone;
    }

    /**
     * Every notify first recounts the four synthetic groups from their children, so a caller that
     * changes child items and then notifies also gets updated group totals and states.
     */
    @Override
    public void notifyDataSetChanged() {
        refreshGroupModule(appGroupModule, appGroupIndex);
        refreshGroupModule(moreGroupModule, moreGroupIndex);
        refreshGroupModule(smsGroupModule, smsGroupIndex);
        refreshGroupModule(contactGroupModule, contactGroupIndex);
        super.notifyDataSetChanged();
    }

    /**
     * A recycled view without a tag, such as a category title row from getGroupView, is replaced
     * by a fresh inflation instead of being cast to a ViewHolder.
     */
    public final ViewHolder obtainHolder(AtomicReference<View> atomicConvertView, ViewGroup parent) {
        View convertView = atomicConvertView.get();
        ViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.act_exe_activity_list_item, parent, false);
            HwAdvancedCardView cardView = convertView.findViewById(ViewIds.card_view);
            UiUtil.setCardBackground(parent.getContext(), cardView);
            viewHolder = new ViewHolder();
            viewHolder.setCardListLayout(viewHolder, ViewUtils.findChildView(convertView, ViewIds.card_list_layout));
            viewHolder.setClickArea(viewHolder, ViewUtils.findChildView(convertView, ViewIds.module));
            viewHolder.setTitle(viewHolder, (HwTextView) ViewUtils.findChildView(convertView, ViewIds.module_tx));
            UiUtil.fixTextDirection(viewHolder.getTitle(viewHolder));
            viewHolder.setIcon(viewHolder, (ImageView) ViewUtils.findChildView(convertView, ViewIds.module_logo));
            // The progress view id depends on WidgetBuilder.isEmui50(); hideProgress and
            // showProgressBar branch on the same check.
            if (WidgetBuilder.isEmui50()) {
                viewHolder.setProgressLayout(viewHolder, convertView.findViewById(ViewIds.progressBar_app));
            } else {
                viewHolder.setProgressLayout(viewHolder, convertView.findViewById(ViewIds.iv_progress_bar));
            }
            viewHolder.setStatusLeftIcon(viewHolder, (ImageView) ViewUtils.findChildView(convertView, ViewIds.iv_status_left));
            viewHolder.setDetail(viewHolder, (HwTextView) ViewUtils.findChildView(convertView, ViewIds.module_print));
            UiUtil.fixTextDirection(viewHolder.getDetail(viewHolder));
            viewHolder.setInstallButton(viewHolder, (HwButton) ViewUtils.findChildView(convertView, ViewIds.install_button));
            viewHolder.setStatus(viewHolder, (HwTextView) ViewUtils.findChildView(convertView, ViewIds.progress_tx));
            viewHolder.setStatusIcon(viewHolder, (ImageView) ViewUtils.findChildView(convertView, ViewIds.iv_status));
            viewHolder.setLeftDivider(viewHolder, ViewUtils.findChildView(convertView, ViewIds.ll_item_left_divider));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Per-bind state is reset on both new and recycled views, so a recycled row never keeps
        // another row's click listener, hidden detail or status icons.
        viewHolder.getClickArea(viewHolder).setVisibility(View.VISIBLE);
        viewHolder.getClickArea(viewHolder).setOnClickListener(null);
        viewHolder.getClickArea(viewHolder).setClickable(false);
        viewHolder.getDetail(viewHolder).setVisibility(View.VISIBLE);
        viewHolder.getStatusLeftIcon(viewHolder).setVisibility(View.GONE);
        viewHolder.getStatusIcon(viewHolder).setVisibility(View.GONE);
        // The caller reads the possibly new view back from the reference.
        atomicConvertView.set(convertView);
        return viewHolder;
    }

    /**
     * Dispatches on the item state: 10 to bindPendingItem, 11 to bindProgressState, 12 to
     * bindGroupHeader, 14 to bindRunningItem. Any other value leaves the row as obtainHolder reset
     * it.
     */
    public final void bindByType(ViewHolder viewHolder, BackupItem moduleData) {
        viewHolder.getStatusLeftIcon(viewHolder).setVisibility(View.GONE);
        switch (moduleData.getItemCount()) {
            case 10: {
                bindPendingItem(viewHolder, moduleData);
                return;
            }
            case 11: {
                bindProgressState(viewHolder, moduleData);
                return;
            }
            case 12: {
                bindGroupHeader(viewHolder, moduleData);
                return;
            }
            case 14: {
                bindRunningItem(viewHolder, moduleData);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * True only when layout mode is 9 or the device is in a privacy space, the package is in the
     * size-check set, and the timestamp size is 0. Example: layout mode 9, listed package, size 0
     * gives true; the same item with size 1024 gives false.
     */
    public final boolean isPendingModule(BackupItem moduleData) {
        if ((layoutMode != 9
                && !PrivacySpaceUtils.isInPrivacySpace(context))
            || !BackupConstant.getSizeCheckModules().contains(moduleData.getPackageName())
            || moduleData.getTimestamp() != 0L) {
            return false;
        }
        return true;
    }

    /**
     * Hides the spinner and shows the status icon slot; app children go to bindCompletedAction,
     * all others to bindFailedItem, each getting the state for any failure click listener.
     */
    public final void bindGroupHeader(ViewHolder h, BackupItem m) {
        hideProgress(h.progressLayout);
        h.status.setVisibility(View.VISIBLE);
        h.statusIcon.setVisibility(View.GONE);
        int i = m.getState();
        if (i == 507 /*应用组*/) {
            bindCompletedAction(h, m, i);
        } else {
            bindFailedItem(h, m, i);
        }
    }

    /**
     * Shows the spinner; app rows pick app or data wording by isCompleted and by backup or restore
     * mode.
     */
    public final void bindProgressState(ViewHolder h, BackupItem m) {
        showProgressBar(h.progressLayout);
        h.status.setVisibility(View.GONE);
        h.statusIcon.setVisibility(View.GONE);
        int i = m.getState();
        if (i == 507 /*应用组*/) {
            if (!m.isCompleted()) {
                if (operationType == 113 /* 备份模式 */) {
                    h.detail.setText(StringIds2.text_backuping_app);
                } else {
                    h.detail.setText(StringIds2.text_restoring_app);
                }
            } else if (operationType == 113 /* 备份模式 */) {
                h.detail.setText(resources.getString(StringIds2.text_backuping_data));
            } else {
                h.detail.setText(resources.getString(StringIds2.text_restoring_data));
            }
        } else {
            // Non-app rows first get running text; a canceled or pending audio row then swaps the
            // spinner for the fail icon and its message.
            bindRunningText(h, m);
            if (canceled && i == 521 /*音频组*/) {
                h.progressLayout.setVisibility(View.GONE);
                if (WidgetBuilder.isEmui50()) {
                    h.progressLayout.onVisibilityAggregated(false);
                }
                h.status.setBackgroundResource(failIconRes());
                h.status.setVisibility(View.VISIBLE);
                h.detail.setText(StringIds2.canceled_msg);
            } else if (pending && i == 521) {
                h.progressLayout.setVisibility(View.GONE);
                if (WidgetBuilder.isEmui50()) {
                    h.progressLayout.onVisibilityAggregated(false);
                }
                h.status.setBackgroundResource(failIconRes());
                h.status.setVisibility(View.VISIBLE);
                h.detail.setText(StringIds2.unfinish_text);
            } else {
                LogUtil.logDebug(TAG, "do nothing");
            }
            // In completed mode, and for pending rows other than audio, the counted result
            // replaces the running text and hides the spinner again.
            if (completedMode() || (pending && i != 521)) {
                bindProgressText(h, m);
            }
        }
    }

    /**
     * Countable modules show a formatted count of data size and total; others show a plain
     * backing-up or restoring message.
     */
    public final void bindRunningText(ViewHolder h, BackupItem m) {
        if (operationType == 113) {
            if (BackupConstant.getCountableModules().contains(m.getPackageName())) {
                String lang = LocaleUtil.getCurrentLanguage();
                String detailText;
                // For Arabic the two count arguments are passed in reverse order to
                // formatProgress.
                if ("ar".equals(lang)) {
                    detailText = InvalidPathChecker.formatProgress(resources
                                    .getString(StringIds2.executing_num_progress),
                            resources.getString(StringIds2.text_backuping_data),
                            m.getTotal(), m.getDataSize());
                } else {
                    detailText = InvalidPathChecker.formatProgress(resources
                                    .getString(StringIds2.executing_num_progress),
                            resources.getString(StringIds2.text_backuping_data),
                            m.getDataSize(), m.getTotal());
                }
                h.detail.setText(detailText);
            } else {
                h.detail.setText(resources.getString(StringIds2.backuping));
            }
        } else {
            if (BackupConstant.getCountableModules().contains(m.getPackageName())) {
                String lang = LocaleUtil.getCurrentLanguage();
                String detailText;
                if ("ar".equals(lang)) {
                    detailText = InvalidPathChecker.formatProgress(resources
                                    .getString(StringIds2.executing_num_progress),
                            resources.getString(StringIds2.text_restoring_data),
                            m.getTotal(), m.getDataSize());
                } else {
                    detailText = InvalidPathChecker.formatProgress(resources
                                    .getString(StringIds2.executing_num_progress),
                            resources.getString(StringIds2.text_restoring_data),
                            m.getDataSize(), m.getTotal());
                }
                h.detail.setText(detailText);
            } else {
                h.detail.setText(resources.getString(StringIds2.restoring));
            }
        }
    }



    /**
     * For countable modules with a positive total: progress equal to total shows completed with
     * the count, partial progress shows completed and remaining counts, and zero progress shows
     * unfinished. Example: total 50, progress 30 gives completed 30 and unfinished 20.
     * Non-countable modules and a total of 0 show unfinished.
     */
    public final void bindCompletedText(ViewHolder h, BackupItem m) {
        if (BackupConstant.getCountableModules().contains(m.getPackageName())
            && m.getTotal() > 0) {
            Resources res = resources;
            if (m.getTotal() - m.getProgress() == 0) {
                // completedString + actualCount
                String completedSpannable = res.getString(StringIds2.completed_msg);
                String actualCount = BaseUtil.formatNumber(m.getProgress());
                h.detail.setText(completedSpannable + " " + actualCount);
            } else if (m.getProgress() > 0) {
                // completedString + actualCount + unfinishedString + totalCount - actualCount
                String completedSpannable = res.getString(StringIds2.completed_msg);
                String actualCount = BaseUtil.formatNumber(m.getProgress());
                String firstWord = res.getString(StringIds2.unfinish_text);
                String totalCount = BaseUtil.formatNumber(m.getTotal() - m.getProgress());
                h.detail.setText(completedSpannable + " " + actualCount
                        + " " + firstWord + " " + totalCount);
            } else {
                String unfinished = res.getString(StringIds2.unfinish_text);
                h.detail.setText(unfinished);
            }
        } else {
            h.detail.setText(resources.getString(StringIds2.unfinish_text));
        }
    }

    /**
     * Always sets the confirm icon, then chooses text: restore with skipDone shows plain
     * completed; countable modules use a plural string filled with the progress count and the
     * formatted size; recorder rows show the combined recorder size.
     */
    public final void bindSuccessText(ViewHolder h, BackupItem m) {
        h.status.setBackgroundResource(DrawableIds.ic_comfirm);
        if (114 /* 还原模式 */ == operationType && skipDone) {
            String phraseText = resources.getString(StringIds2.completed_msg);
            h.detail.setText(phraseText);
        } else if (BackupConstant.getCountableModules().contains(m.getPackageName())) {
            String firstWord = Formatter.formatFileSize(context, m.getTimestamp());
            h.detail.setText(getQuantityText(StringIds.grid_activity_unselected, m.getProgress(), m.getProgress(), firstWord));
        } else if ("soundrecorder".equals(m.getPackageName()) || "callRecorder".equals(m.getPackageName())) {
            // Each recorder row stores its own size, and the shown total is the sum of both
            // fields. Example: soundrecorder 2 MB bound after callRecorder 3 MB shows completed 5
            // MB; before the other row is bound, its field still holds 0 or an older value.
            if ("soundrecorder".equals(m.getPackageName())) {
                audioSize = m.getTimestamp();
            } else if ("callRecorder".equals(m.getPackageName())) {
                callRecorderSize = m.getTimestamp();
            } else {
                LogUtil.logDebug(TAG, "nothing to do");
            }
            totalAudioSize = callRecorderSize + audioSize;
            String count = Formatter.formatFileSize(context, totalAudioSize);
            String completedSpannable = resources.getString(StringIds2.completed_msg);
            h.detail.setText(completedSpannable + " " + count);
        } else {
            // completed only
            h.detail.setText(resources.getString(StringIds2.completed_msg));
        }
    }

    /**
     * Enabled items show success unless a backup was canceled. Disabled items in backup show
     * canceled, unfinished for pending size-check modules, or a tappable failure row. Disabled
     * items in restore show completed counts, plus a tappable failure row unless canceled.
     */
    public final void bindFailedItem(ViewHolder h, BackupItem m, int i) {
        h.installButton.setVisibility(View.GONE);
        if (m.isEnabled()) {
            if (operationType == 113 /* 备份模式 */) {
                if (canceled) {
                    h.status.setBackgroundResource(failIconRes());
                    h.detail.setText(StringIds2.canceled_msg);
                } else {
                    bindSuccessText(h, m);
                }
            } else {
                bindSuccessText(h, m);
            }
        } else if (operationType == 113 /* 备份模式 */) {
            if (canceled) {
                h.status.setBackgroundResource(failIconRes());
                h.detail.setText(StringIds2.canceled_msg);
            } else if (isPendingModule(m)) {
                h.status.setBackgroundResource(failIconRes());
                h.detail.setText(StringIds2.unfinish_text);
            } else {
                h.status.setVisibility(View.GONE);
                h.statusIcon.setVisibility(View.VISIBLE);
                // The listener gets the package name, the resolved title, the child state and the
                // operation type; obtainHolder clears it on the next bind.
                h.clickArea.setOnClickListener(
                        new FailListClickListener(
                                m.getPackageName(), resources.getString(m.getType()),
                                i, operationType, this.context));
                bindCompletedText(h, m);
            }
        } else {
            bindCompletedText(h, m);
            if (canceled) {
                h.status.setBackgroundResource(failIconRes());
            } else {
                h.status.setVisibility(View.GONE);
                h.statusIcon.setVisibility(View.VISIBLE);
                h.clickArea.setOnClickListener(
                        new FailListClickListener(
                                m.getPackageName(),
                                resources.getString(m.getType()),
                                i, operationType, this.context));
            }
        }
    }

    /**
     * In backup mode, and for restore items not in state 12, an unstarted item is shown as
     * canceled; a restore group in state 12 shows its totals instead.
     */
    public final void bindNotStartedItem(ViewHolder h, BackupItem m) {
        if (operationType == 113 /* 备份模式 */) {
            bindCanceled(h);
        } else if (m.getItemCount() != 12) {
            bindCanceled(h);
        } else {
            hideProgress(h.progressLayout);
            h.status.setVisibility(View.VISIBLE);
            bindCompletedGroupText(h, m);
        }

    }

    /**
     * Shared canceled look: spinner hidden, fail icon visible, canceled message.
     */
    public final void bindCanceled(ViewHolder h) {
        hideProgress(h.progressLayout);
        h.status.setVisibility(View.VISIBLE);
        h.status.setBackgroundResource(failIconRes());
        h.detail.setText(resources.getString(StringIds2.canceled_msg));
    }

    /**
     * Binds a synthetic group that has children. The expand arrow is made visible only for groups
     * other than SMS (519) and contact (523); for those two it stays hidden from obtainHolder even
     * though its image is set.
     */
    public final void bindChildState(ViewHolder h, BackupItem m, boolean isExpanded) {
        if (m.getState() != 519 && m.getState() != 523) {
            h.statusLeftIcon.setVisibility(View.VISIBLE);
            setBackgroundSafe(h.cardListLayout, DrawableIds.hwlistdrawable_round_rectangle_card_bg);
        }
        h.status.setVisibility(View.GONE);
        h.statusIcon.setVisibility(View.GONE);
        h.statusLeftIcon.setImageResource(arrowIconRes(isExpanded));
        // With details hidden, only the arrow and card background are updated and the spinner is
        // left as it was.
        if (detailsHidden) {
            return;
        }
        // Canceled takes priority over pending, and pending over the group's own state.
        if (canceled) {
            bindNotStartedItem(h, m);
        } else if (pending) {
            if (m.getItemCount() == 12) {
                h.status.setVisibility(View.VISIBLE);
                bindCompletedGroupText(h, m);
            } else {
                bindProgressText(h, m);
            }
        } else {
            if (m.getItemCount() == 10) {
                bindPendingItem(h, m);
            } else {
                if (m.getItemCount() == 11) {
                    bindProgressMessage(h, m);
                    showProgressBar(h.progressLayout);
                    // Returning here keeps the spinner visible; every other path reaches
                    // hideProgress below.
                    return;
                }
                if (m.getItemCount() == 12) {
                    h.status.setVisibility(View.VISIBLE);
                    bindCompletedGroupText(h, m);
                } else {
                    LogUtil.logDebug(TAG, "nothing to do");
                }
            }
        }

        hideProgress(h.progressLayout);
    }

    /**
     * Same count layout as bindRunningText, but without the countable-module check, applied to
     * group rows; Arabic again reverses the two counts.
     */
    public final void bindProgressMessage(ViewHolder h, BackupItem m) {
        String strState;
        if (operationType == 113) {
            strState = resources.getString(StringIds2.text_backuping_data);
        } else {
            strState = resources.getString(StringIds2.text_restoring_data);
        }
        String lang = LocaleUtil.getCurrentLanguage();
        String detailText;
        if (!"ar".equals(lang)) {
            detailText = InvalidPathChecker.formatProgress(
                    resources.getString(StringIds2.executing_num_progress), strState,
                    m.getDataSize(), m.getTotal());
        } else {
            detailText = InvalidPathChecker.formatProgress(
                    resources.getString(StringIds2.executing_num_progress), strState,
                    m.getTotal(), m.getDataSize());
        }
        h.detail.setText(detailText);
    }

    /**
     * Not yet run: canceled rows show canceled, pending or completed mode shows counted results,
     * otherwise the waiting message with no spinner or status.
     */
    public final void bindPendingItem(ViewHolder h, BackupItem m) {
        h.installButton.setVisibility(View.GONE);
        h.statusIcon.setVisibility(View.GONE);
        if (canceled) {
            bindCanceled(h);
        } else if ((this.pending) || completedMode()) {
            bindProgressText(h, m);
        } else {
            h.detail.setText(pendingTextRes());
            h.status.setVisibility(View.GONE);
            hideProgress(h.progressLayout);
        }
    }

    /**
     * Always shows the fail icon. The result is unfinished when total or progress is 0 or less, or
     * progress is not below total; otherwise it reads completed and remaining counts. Example:
     * total 10, progress 4 gives completed 4 and unfinished 6.
     */
    public final void bindProgressText(ViewHolder h, BackupItem m) {
        hideProgress(h.progressLayout);
        h.status.setVisibility(View.VISIBLE);
        h.statusIcon.setVisibility(View.GONE);
        int res = failIconRes();
        h.status.setBackgroundResource(res);
        if (m.getTotal() <= 0 || m.getProgress() <= 0 || m.getTotal() <= m.getProgress()) {
            String unfinishedLabel = resources.getString(StringIds2.unfinish_text);
            h.detail.setText(unfinishedLabel);
        } else {
            // completed:count
            // unfinished:count
            String completedLabel = resources.getString(StringIds2.completed_msg);
            // completed int
            String countLabel = BaseUtil.formatNumber(m.getProgress());
            String unfinishedLabel = resources.getString(StringIds2.unfinish_text);
            // unfinished int
            String remainingLabel = BaseUtil.formatNumber(m.getTotal() - m.getProgress());
            String passMe = completedLabel + " " + countLabel + "  " + unfinishedLabel + " " + remainingLabel;
            h.detail.setText(passMe);
        }
    }


    /**
     * Canceled, then completed mode, then the preparing text, in that priority.
     */
    public final void bindRunningItem(ViewHolder h, BackupItem m) {
        h.statusIcon.setVisibility(View.GONE);
        if (canceled) {
            bindCanceled(h);
        } else if (completedMode()) {
            bindProgressText(h, m);
        } else {
            bindPreparingText(h, m);
        }
    }

    /**
     * Only app rows (507) keep a spinner; other rows hide it and show static data wording.
     */
    public final void bindPreparingText(ViewHolder h, BackupItem m) {
        h.status.setVisibility(View.GONE);
        if (!(m.getState() == 507)) {
            hideProgress(h.progressLayout);
            h.status.setVisibility(View.GONE);
            if (operationType == 113) {
                h.detail.setText(StringIds2.text_backuping_data);
            } else {
                h.detail.setText(StringIds2.text_restoring_data);
            }
        } else {
            showProgressBar(h.progressLayout);
            if (operationType == 113) {
                h.detail.setText(StringIds2.text_backuping_app);
            } else {
                h.detail.setText(StringIds2.text_restoring_app);
            }
        }
    }

    /**
     * 绑定应用组子项的完成状态
     */
    public final void bindCompletedAction(ViewHolder h, BackupItem m, final int i) {
        if (m.isEnabled()) {
            if (operationType == 113 /* 备份模式 */) {
                h.installButton.setVisibility(View.GONE);
                if (canceled) {
                    h.status.setBackgroundResource(failIconRes());
                    h.detail.setText(StringIds2.canceled_msg);
                } else {
                    h.status.setBackgroundResource(DrawableIds.ic_comfirm);
                    h.detail.setText(StringIds2.completed_msg);
                }
            } else {
                // Enabled restore rows defer to bindCompletedItem, which also considers the
                // install permission.
                bindCompletedItem(h, m);
            }
        } else if (operationType == 113 /* 备份模式 */) {
            h.installButton.setVisibility(View.GONE);
            if (canceled) {
                h.status.setBackgroundResource(failIconRes());
                h.detail.setText(StringIds2.canceled_msg);
            } else {
                h.detail.setText(StringIds2.unfinish_text);
                // In backup a failed app row gets the fail and arrow icons from showArrowIcon
                // before the listener is attached.
                showArrowIcon(h);
                h.clickArea.setOnClickListener(new FailListClickListener(
                        m.getPackageName(), m.getPath(), i, operationType, this.context));
            }
        } else {
            bindUnfinishedItem(h);
            if (canceled) {
                h.status.setBackgroundResource(failIconRes());
            } else {
                h.status.setVisibility(View.GONE);
                h.statusIcon.setVisibility(View.VISIBLE);
                h.clickArea.setOnClickListener(
                        new FailListClickListener(m.getPackageName(), m.getPath(), i, operationType, this.context));
            }
        }

    }

    /**
     * When data size equals progress the group counts as fully done: a plural count and size with
     * the confirm icon, or bindContactState for restore with skipDone. Otherwise partial progress
     * shows completed and remaining counts, and no progress shows unfinished, both with the fail
     * icon. Example: total 20, progress 12 gives completed 12 and unfinished 8.
     */
    public final void bindCompletedGroupText(ViewHolder h, BackupItem module) {
        LogUtil.logInfoArgs(TAG, "module.getType = ", module.getState(),
                " : module.getCompleted = ", module.getDataSize(),
                " : module.getSuccess = ", module.getProgress(),
                " : module.getIsNormal = ", module.isEnabled());
        if (module.getDataSize() == module.getProgress()) {
            String sizeString = Formatter.formatFileSize(context, module.getTimestamp());
            boolean dontDeleteAnything = (114 /* 还原模式 */ == operationType) && skipDone;
            if (!dontDeleteAnything) {
                String sizeText = getQuantityText(StringIds.grid_activity_unselected, module.getProgress(), module.getProgress(), sizeString);
                h.detail.setText(sizeText);
                h.status.setBackgroundResource(DrawableIds.ic_comfirm);
            } else {
                bindContactState(h, module);
            }
        } else {
            if (module.getProgress() > 0) {
                h.status.setBackgroundResource(failIconRes());
                String completedMsg = resources.getString(StringIds2.completed_msg);
                String completed = BaseUtil.formatNumber(module.getProgress());
                String unfinishedMsg = resources.getString(StringIds2.unfinish_text);
                int remainingNo = module.getTotal() - module.getProgress();
                String remaining = BaseUtil.formatNumber(remainingNo);
                h.detail.setText(completedMsg + " " + completed + "  " + unfinishedMsg + " " + remaining);
            } else {
                String unfinishedMsg = resources.getString(StringIds2.unfinish_text);
                h.detail.setText(unfinishedMsg);
                h.status.setBackgroundResource(failIconRes());
            }
        }
    }

    /**
     * Groups other than contacts (523) always show completed. The contact group reads the
     * "contact" entry of ExecuteActivity's success map: missing or TRUE shows completed, anything
     * else shows unfinished with the fail icon.
     */
    public final void bindContactState(ViewHolder h, BackupItem module) {
        if (!(module.getState() == 523)) {
            String completeMsg = resources.getString(StringIds2.completed_msg);
            h.detail.setText(completeMsg);
            h.status.setBackgroundResource(DrawableIds.ic_comfirm);
        } else {
            HashMap<String, Boolean> moduleSuccessMap = ExecuteActivity.getModuleSuccessMap();
            if (moduleSuccessMap.get("contact") == null) {
                String completeMsg = resources.getString(StringIds2.completed_msg);
                h.detail.setText(completeMsg);
                h.status.setBackgroundResource(DrawableIds.ic_comfirm);
            } else if (moduleSuccessMap.get("contact").equals(Boolean.TRUE)) {
                String completeMsg = resources.getString(StringIds2.completed_msg);
                h.detail.setText(completeMsg);
                h.status.setBackgroundResource(DrawableIds.ic_comfirm);
            } else {
                String unfinishedMsg = resources.getString(StringIds2.unfinish_text);
                h.detail.setText(unfinishedMsg);
                h.status.setBackgroundResource(failIconRes());
            }
        }
    }

    /**
     * Bounds-checked child list size that, unlike getChildrenCount, ignores the group state, so
     * contact and SMS groups report their real children.
     */
    public final int childCount(int position) {
        if (position >= 0 && position < this.groupChildren.size()) {
            return this.groupChildren.get(position).size();
        }
        return 0;
    }

    public final int pendingTextRes() {
        return StringIds2.execute_pending;
    }

    /**
     * 显示未完成文本
     *
     * @param h 视图缓存
     */
    public final void bindUnfinishedItem(ViewHolder h) {
        h.installButton.setVisibility(View.GONE);
        h.detail.setText(StringIds2.unfinish_text);
    }

    /**
     * finished comes from the install permission check in the constructor. When it is false, the
     * row reflects isCompleted (the app part is done), and any status text is cleared before the confirm icon is set.
     */
    public final void bindCompletedItem(ViewHolder h, BackupItem m) {
        h.installButton.setVisibility(View.GONE);
        if (finished) {
            h.status.setBackgroundResource(DrawableIds.ic_comfirm);
            h.detail.setText(StringIds2.completed_msg);
        } else if (m.isCompleted()) {
            h.status.setVisibility(View.VISIBLE);
            h.status.setText("");
            h.status.setBackgroundResource(DrawableIds.ic_comfirm);
            h.detail.setText(StringIds2.installed_apk_version);
        } else {
            h.status.setVisibility(View.GONE);
            h.detail.setText(StringIds2.completed_msg);
        }
    }

    /**
     * Layout mode 9 uses a different fail drawable; showArrowIcon and every fail path go through
     * here.
     */
    public final int failIconRes() {
        if (layoutMode == 9) {
            return DrawableIds.ic_fail_new;
        } else {
            return DrawableIds.ic_fail;
        }
    }



    /**
     * In layout mode 9 the row shows the fail icon in the status slot and a right arrow in the
     * left icon; otherwise it shows only the status image.
     */
    public final void showArrowIcon(ViewHolder h) {
        if (layoutMode == 9) {
            h.status.setVisibility(View.VISIBLE);
            h.status.setBackgroundResource(failIconRes());
            h.statusIcon.setVisibility(View.GONE);

            h.statusLeftIcon.setVisibility(View.VISIBLE);
            // 右侧向右的点击箭头
            h.statusLeftIcon.setImageResource(DrawableIds.icon_right_arrow);
        } else {
            h.status.setVisibility(View.GONE);
            h.statusIcon.setVisibility(View.VISIBLE);

        }
    }

    public final int arrowIconRes(boolean expanded) {
        if (expanded) {
            return DrawableIds.ic_arrow_up;
        } else {
            return DrawableIds.ic_arrow_down;
        }
    }

    /**
     * Clearing the animation and nulling the tag lets showProgressBar start a new animation next
     * time, since it starts one only when both are absent.
     */
    public final void hideProgress(View progressLayout) {
        if (progressLayout == null) {
            return;
        }
        if (!WidgetBuilder.isEmui50()) {
            progressLayout.clearAnimation();
            progressLayout.setTag(null);
        }
        progressLayout.setVisibility(View.GONE);
        if (WidgetBuilder.isEmui50()) {
            progressLayout.onVisibilityAggregated(false);
        }
    }

    /**
     * quantity selects the plural form; actualQuantity and formattedSize fill the format
     * arguments. Returns null without a context.
     */
    public final String getQuantityText(int stringResId, int quantity, int actualQuantity, String formattedSize) {
        if (context != null) {
            return context.getResources().getQuantityString(stringResId, quantity, actualQuantity, formattedSize);
        }
        return null;
    }

    public void refreshGroupModule(BackupItem moduleData, int outerIndex) {
        // A null group or an index past the end of groupChildren is skipped.
        if (!(moduleData == null || outerIndex >= groupChildren.size())) {

            int contactCount = 0;
            // 短信和联系人分组按条目总数统计
            if (moduleData.getState() == 519 || moduleData.getState() == 523) {
                int childCount = groupChildren.get(outerIndex).size();
                for (int i = 0; i < childCount; i++) {
                    contactCount += groupChildren.get(outerIndex).get(i).getTotal();
                }
            }
            int childCount = groupChildren.get(outerIndex).size();

            // zero out global states
            resetCounters();

            // recount child counters
            countGroupItems(outerIndex);
            // The group state follows its children: 12 when every child completed, 10 when none
            // completed or running, else 11. Example: 5 children with 2 completed gives 11; 0
            // completed and none in state 11 or 14 gives 10; 5 completed gives 12. An empty child
            // list has 0 of 0 completed and so gets 12.
            int itemCount = ((completedAppCount < 1 && completedCount < 1) || childCount == completedCount)
                    ? 10
                    : 11;
            // all children completed, so status is 12.
            if (childCount == completedCount) {
                itemCount = 12;
            }

            // SMS and contact groups store their item total and success and failure sums; other
            // groups store child count, enabled finished count and completed count.
            if (moduleData.getState() == 519) {
                moduleData.setCounters(contactCount, smsSuccessTotal, smsFailedTotal, itemCount);
            } else if (moduleData.getState() == 523) {
                moduleData.setCounters(contactCount, contactSuccessTotal, contactFailedTotal, itemCount);
            } else {
                moduleData.setCounters(childCount, finishedItemCount, completedCount, itemCount);
            }
            LogUtil.logDebugArgs(TAG, "refreshAppGroupModule final state: ", moduleData.getItemCount());
        }
    }

    /**
     * Children in state 14 count as running; state 12 children are tallied by countModuleResult;
     * state 11 children count as running and also add progress and data size to the SMS or contact
     * sums.
     */
    public final void countGroupItems(int groupPosition) {
        if (groupChildren != null && groupPosition >= 0 && groupPosition < groupChildren.size()) {
            int size = groupChildren.get(groupPosition).size();
            for (int childIndex = 0; childIndex < size; childIndex++) {
                BackupItem item = groupChildren.get(groupPosition).get(childIndex);
                int state = item.getItemCount();
                if (state == 14) {
                    completedAppCount++;
                }
                if (state == 12) {
                    countModuleResult(item);
                }
                if (state == 11) {
                    if (item.getState() == 502) {
                        smsSuccessTotal += item.getProgress();
                        smsFailedTotal += item.getDataSize();
                    }
                    if (item.getState() == 500) {
                        contactSuccessTotal += item.getProgress();
                        contactFailedTotal += item.getDataSize();
                    }
                    completedAppCount++;
                }
            }
        }
    }

    /**
     * Every call adds one to completedCount; only enabled items add to finishedItemCount. For
     * disabled SMS items the failed sum takes getTotal, while every other case takes getDataSize.
     */
    public final void countModuleResult(BackupItem m) {
        if (m.isEnabled()) {
            if (m.getState() == 502) {
                smsSuccessTotal += m.getProgress();
                smsFailedTotal += m.getDataSize();
            }
            if (m.getState() == 500) {
                contactSuccessTotal += m.getProgress();
                contactFailedTotal += m.getDataSize();
            }
            finishedItemCount++;
        } else {
            if (m.getState() == 502) {
                smsSuccessTotal += m.getProgress();
                smsFailedTotal += m.getTotal();
            }
            if (m.getState() == 500) {
                contactSuccessTotal += m.getProgress();
                contactFailedTotal += m.getDataSize();
            }
        }
        completedCount++;
    }

    /**
     * Must run before each countGroupItems, since all these fields are accumulated with +=.
     */
    public final void resetCounters() {
        finishedItemCount = 0;
        completedCount = 0;
        smsSuccessTotal = 0;
        smsFailedTotal = 0;
        contactSuccessTotal = 0;
        contactFailedTotal = 0;
        completedAppCount = 0;
    }

    /**
     * Starts the spin animation only if none is running and the tag is empty, then stores the
     * animation in the tag to mark it started. If the animation cannot be loaded, the view is left
     * hidden. When WidgetBuilder.isEmui50() is true, only visibility is changed.
     */
    public final void showProgressBar(View progressLayout) {
        if (progressLayout == null) {
            LogUtil.logError(TAG, "showProgressBar progressView null pointer");
            return;
        }
        if (!WidgetBuilder.isEmui50()) {
            if (progressLayout.getAnimation() == null
                && progressLayout.getTag() == null) {
                Animation anim = AnimationUtils.loadAnimation(context, AnimationIds.animation_progress_bar);
                if (anim != null) {
                    anim.setInterpolator(new LinearInterpolator());
                    progressLayout.startAnimation(anim);
                    progressLayout.setTag(anim);
                } else {
                    LogUtil.logError(TAG, "showProgressBar operatingAnim null pointer");
                    return;
                }
            }
        }
        progressLayout.setVisibility(View.VISIBLE);
        if (WidgetBuilder.isEmui50()) {
            progressLayout.onVisibilityAggregated(true);
        }
    }
}
