/*
 * Feeds a list of backup records into swipe-to-reveal rows and tracks which records the user has
 * selected. Callers load up to four source lists (single, privacy, new, old), then call
 * setDataNewAndOld to merge and sort them into the one list that getCount and getItem read. For
 * each row, generateView picks a layout from the more-record flag and the storage type. fillValues
 * then looks up the row's child views into shared fields and sets the date title, the delete and
 * click handlers, the checkbox or arrow, and a detail line built through a DetailInfo holder.
 * Selection is kept both as a checked flag on each record and as membership in mCheckedItems, and
 * several of the methods that change it report the new count through the CountCallback.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import listener.DeleteFileListener;
import listener.ItemClickListener;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.daimajia.swipe.SwipeLayout;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import app.util.BackupSystemProperties;
import app.util.PrivacySpaceUtils;
import app.util2.AutoBackupNoticeDialogUtils;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.callback.CountCallback;
import app.backup.AccessibilityUtils;
import app.backup2.FileOperation;
import app.backup3.BackupConfig;
import app.backup3.LocaleUtil;
import app.crypto.EncryptManager;
import app.navigation.BackupReportUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.LogUtil;

import backupinfo.BackupFilesInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * BaseSwipeAdapter calls generateView to create a row and fillValues to bind it, and uses
 * getSwipeLayoutResourceId to find the SwipeLayout inside each row.
 */
public class SwipeListAdapter extends BaseSwipeAdapter {
    private static final String TAG = "SwipeListAdapter";

    /**
     * Prefix joined in front of the version string in storage type 9 detail lines; the trailing
     * space separates it from the version.
     */
    private static final String HARMONY = "Harmony ";

    /**
     * Used as the version when a record reports isNextVersion, in place of the platform version
     * system property.
     */
    private static final String NEXT_VERSION = "NEXT";

    private final static float PAD_CARD_WIDTH_FACTOR = 0.75f;

    /**
     * Set only by the three-argument constructor, and only when the context is non-null;
     * generateView inflates every row through it.
     */
    protected LayoutInflater mInflater;

    /**
     * This and the other row child-view fields are looked up again by initView on each fillValues
     * call, so they refer to the row most recently bound and are only meaningful during that bind.
     */
    private TextView mDetailModule;

    private LinearLayout mBottomLine;

    private Activity mContext;

    private RelativeLayout mTotalItem;

    private RelativeLayout mDeleteView;

    private ImageView mRightArrow;

    private SwipeLayout mSwipelayout;

    private View.OnClickListener mListener;

    private LinearLayout mBackupManagerTestFile;

    private ImageView mFileLock;

    private TextView mFileName;

    private DeleteFileListener mDeleteFileListener;

    private HwCheckBox mCheckBox;

    /**
     * Supplied by the caller; the value 9 selects the internal layout, hides the arrow outside
     * multi mode, adds version text and changes the bottom-line rule.
     */
    private int mStorageType;

    /**
     * Receives the selected-record count after selection changes and refreshes; every call site
     * checks it for null first.
     */
    private CountCallback mCallback;

    private ImageView mFileLockImage;

    private HwDialogInterface mTipsDialog;

    private ItemClickListener itemClickListener;

    /**
     * The four source lists here are filled by the setData methods and reach the rows only when
     * setDataNewAndOld merges them.
     */
    private List<BackupFilesInfo> mFilesNew = new ArrayList<BackupFilesInfo>();

    private List<BackupFilesInfo> mFilesOld = new ArrayList<BackupFilesInfo>();

    private List<BackupFilesInfo> mFilesSingle = new ArrayList<BackupFilesInfo>();

    private List<BackupFilesInfo> mFilesPrivacy = new ArrayList<BackupFilesInfo>();

    /**
     * Merged, newest-first list that every row position indexes; getCount, getItem and the
     * selection methods all read it.
     */
    private List<BackupFilesInfo> mFilesNewAndOld = new ArrayList<BackupFilesInfo>();

    /**
     * Records currently selected, kept alongside each record's checked flag; contains checks
     * before adding prevent duplicate entries.
     */
    private List<BackupFilesInfo> mCheckedItems = new ArrayList<BackupFilesInfo>();

    /**
     * When true, setDelete shows a checkbox instead of the arrow on each row.
     */
    private boolean mIsMultiMode = false;

    private HwDialogInterface mDialog;

    /**
     * When true, setLanguage formats the detail line through setLanguageMultiDelete, ahead of
     * every other format.
     */
    private boolean mIsShowRecoveryStatus = false;

    /**
     * When true, initView adds no drag edge, so rows cannot be swiped to reveal the delete area.
     */
    private boolean isOobeRestore;

    private View dividerBar;

    /**
     * Switches rows to the more-record card layout, adds item click handlers and divider handling,
     * and hides the bottom line.
     */
    private boolean isMoreRecordFlag = false;

    /**
     * Strips the row background, padding and top margin, fills the restored status into DetailInfo
     * and formats through setLanguageCombine.
     */
    private boolean isCombineRecord = false;

    /**
     * Sets only the context; the listeners and the inflater are left unset.
     */
    public SwipeListAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * Stores the row-click and delete listeners and, given a non-null context, creates the
     * inflater used by generateView.
     */
    public SwipeListAdapter(Activity context,
        View.OnClickListener listener, DeleteFileListener deleteFileListener) {
        this.mContext = context;
        this.mListener = listener;
        this.mDeleteFileListener = deleteFileListener;
        if (mContext == null) {
            return;
        }
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Gathers one record's size, device name, restricted text, status and version into a
     * DetailInfo, hands it to setLanguage, then shows or hides the lock icon. A size of 0 leaves
     * the size text empty, and the formatters then pick a shorter format.
     */
    private void fillValuesSetLanguage(BackupFilesInfo info) {
        long dataSize = info.getDataSize();
        String dataSizeStr = "";
        if (dataSize != 0) {
            // formatFileSize turns the byte count into a localized size string with a unit such as
            // kB or MB.
            dataSizeStr = Formatter.formatFileSize(mContext, dataSize);
        }
        LogUtil.logInfoArgs(TAG, "dataSize is ", dataSize);
        String deviceName = info.getDeviceName();
        // When checkPassword matches the current device id with the record's device id, the row is
        // labelled as the current device; otherwise a null or empty name falls back to the cmcc
        // string.
        if (EncryptManager.checkPassword(BackupConstant.getCurrentDeviceId(), info.getDeviceId(), 3, 0)) {
            deviceName = mContext.getString(StringIds2.current_device);
        } else if (deviceName == null || deviceName.isEmpty()) {
            deviceName = mContext.getString(StringIds2.cmcc);
        }

        // 本地存储型且不在隐私空间时，区分隐私空间的记录
        boolean isRestricted = info.isRestricted();
        // Kept as an empty string, not null, because the detail formatters compare it with "" to
        // choose their format; it only gets text for restricted records at storage type 9 outside
        // the privacy space.
        String infoRestricted = "";
        if (mStorageType == 9 && !PrivacySpaceUtils.isInPrivacySpace(mContext)
            && isRestricted) {
            infoRestricted = mContext.getString(StringIds2.local_storage_distinguish_private_space);
            // fillValues runs this after setDelete, so hiding the arrow here overrides the
            // visibility setDelete chose for the same row.
            mRightArrow.setVisibility(View.GONE);
        }
        DetailInfo detailInfo = new DetailInfo();
        DetailInfo.setEmergencyBackup(detailInfo, info.isEmergencyBackup());
        DetailInfo.setSize(detailInfo, dataSize);
        DetailInfo.setSizeText(detailInfo, dataSizeStr);
        DetailInfo.setDeviceName(detailInfo, deviceName);
        DetailInfo.setAutoBackup(detailInfo, info.isAutoBackup());
        DetailInfo.setInternalText(detailInfo, infoRestricted);
        // Status is only filled in the two status-showing modes; otherwise it stays 0, which the
        // formatters read as not recovered.
        if (mIsShowRecoveryStatus || isCombineRecord) {
            DetailInfo.setStatus(detailInfo,
                AutoBackupNoticeDialogUtils.getRestoredDataFlag(info.isNextVersion(), isRestricted));
        }
        // Only storage type 9 gets a version; a record that reports isNextVersion gets
        // NEXT_VERSION instead of the system property value.
        if (mStorageType == 9) {
            String backupDataVersion;
            if (info.isNextVersion()) {
                backupDataVersion = NEXT_VERSION;
            } else {
                backupDataVersion = BackupSystemProperties.getProperty("hw_sc.build.platform.version");
            }
            DetailInfo.setVersion(detailInfo, backupDataVersion);
        }
        setLanguage(detailInfo);
        // Lock icon visibility follows the record's encryption, and the visible icon gets a spoken
        // description for accessibility.
        if (info.isEncrypted()) {
            mFileLock.setVisibility(View.VISIBLE);
            mFileLock.setContentDescription(HwBackupBaseApplication.getInstance().getString(StringIds2.encryption));
        } else {
            mFileLock.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the shared fields to this row's child views; every later helper in fillValues writes
     * through these fields, so it must run first.
     */
    private void initView(View view) {
        mTotalItem = (RelativeLayout) ViewUtils.findChildView(view, ViewIds.total_item);
        mDeleteView = (RelativeLayout) ViewUtils.findChildView(view, ViewIds.delete_view);
        mFileLock = (ImageView) ViewUtils.findChildView(view, ViewIds.restore_file_lock_img);
        mRightArrow = (ImageView) ViewUtils.findChildView(view, ViewIds.file_right_arrow);
        mBottomLine = (LinearLayout) ViewUtils.findChildView(view, ViewIds.bottom_line);
        mBackupManagerTestFile = (LinearLayout) ViewUtils.findChildView(view, ViewIds.backup_manager_testfile1);
        mFileName = (TextView) ViewUtils.findChildView(view, ViewIds.filename_title);
        mFileLockImage = (ImageView) ViewUtils.findChildView(view, ViewIds.restore_file_lock_img);
        mDetailModule = (TextView) ViewUtils.findChildView(view, ViewIds.file_detail);
        mCheckBox = (HwCheckBox) ViewUtils.findChildView(view, ViewIds.file_right_checkbox);
        dividerBar = ViewUtils.findChildView(view, ViewIds.item_line);

        UiUtil.fixTextDirection(mDetailModule);
        mSwipelayout = (SwipeLayout) ViewUtils.findChildView(view, ViewIds.swipelayout_content);
        // Flattens the row in combine mode: no background, zero padding and zero top margin on the
        // text block.
        if (isCombineRecord) {
            mTotalItem.setBackground(null);
            mTotalItem.getPaddingTop();
            mTotalItem.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams params = mBackupManagerTestFile
                .getLayoutParams();
            // Only RelativeLayout params carry the margin changed here; other parameter types
            // leave the layout untouched.
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).topMargin = 0;
                mBackupManagerTestFile.setLayoutParams(params);
            }
        }
        // The delete wrapper is dragged from the left in right-to-left languages and from the
        // right otherwise, keeping it at the trailing edge; OOBE restore adds no drag edge at all.
        if (!isOobeRestore) {
            if (LocaleUtil.isRtlLanguage()) {
                mSwipelayout.addDrag(SwipeLayout.DragEdge.Left, mSwipelayout.findViewById(ViewIds.bottom_wrapper));
            } else {
                mSwipelayout.addDrag(SwipeLayout.DragEdge.Right, mSwipelayout.findViewById(ViewIds.bottom_wrapper));
            }
        }
        // PullOut makes the delete wrapper slide in beside the row content as it is swiped.
        mSwipelayout.setShowMode(SwipeLayout.ShowMode.PullOut);
    }

    /**
     * A bottom line is shown only outside more-record mode and when storage type is not 9 or
     * combine mode is on, and never on the last row. E.g. with 3 rows, positions 0 and 1 show it
     * and position 2 hides it.
     */
    private void setBottomLineState(int position) {
        if (!isMoreRecordFlag && (mStorageType != 9 || isCombineRecord)) {
            if (position >= getCount() - 1) {
                mBottomLine.setVisibility(View.GONE);
            } else {
                mBottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the delete area to report a click event and forward the view, record and position to
     * the delete listener, then chooses between checkbox and arrow for the row.
     */
    private void setDelete(int position, BackupFilesInfo info) {
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a delete listener a tap does nothing and no click event is reported.
                if (mDeleteFileListener != null) {
                    BackupReportUtils.reportClickEvent(mContext, 319, false, false);
                    mDeleteFileListener.onDeleteClick(view, info, position);
                }
            }
        });
        // In multi mode the checkbox mirrors the record's checked flag; both true and false are
        // set so a reused row does not keep the previous record's state.
        if (mIsMultiMode) {
            mRightArrow.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);
            if (info.isChecked()) {
                LogUtil.logInfo(TAG, "this record is checked");
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
        } else {
            // Outside multi mode, storage type 9 rows show neither arrow nor checkbox; other rows
            // show the arrow.
            if (mStorageType == 9) {
                mRightArrow.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.GONE);
            } else {
                mRightArrow.setVisibility(View.VISIBLE);
                mCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the detail-line format in priority order: recovery status, combine, emergency
     * backup, auto backup, then manual backup. For emergency and auto backups a size of 0 drops
     * the size text and uses the two-part format with device name and backup label.
     */
    private void setLanguage(DetailInfo detailInfo) {
        if (mIsShowRecoveryStatus) {
            setLanguageMultiDelete(detailInfo);
            return;
        }
        if (isCombineRecord) {
            setLanguageCombine(detailInfo);
            return;
        }
        if (DetailInfo.isEmergencyBackup(detailInfo)) {
            String backup = mContext.getString(StringIds2.emergency_backup_new);
            if (DetailInfo.getSize(detailInfo) != 0) {
                mDetailModule.setText(mContext
                        .getString(StringIds2.details_three,
                                DetailInfo.getSizeText(detailInfo), DetailInfo.getDeviceName(detailInfo), backup));
            } else {
                mDetailModule.setText(mContext
                        .getString(StringIds2.details_two,
                                DetailInfo.getDeviceName(detailInfo), backup));
            }
        } else if (DetailInfo.isAutoBackup(detailInfo)) {
            String auto = mContext.getString(StringIds2.auto_backup);
            if (DetailInfo.getSize(detailInfo) != 0) {
                mDetailModule.setText(mContext
                        .getString(StringIds2.details_three,
                                DetailInfo.getSizeText(detailInfo),
                                DetailInfo.getDeviceName(detailInfo), auto));
            } else {
                mDetailModule.setText(mContext
                        .getString(StringIds2.details_two,
                                DetailInfo.getDeviceName(detailInfo), auto));
            }
        } else {
            setLanguageNotAutoBackup(detailInfo);
        }
    }

    /**
     * Formats the detail line in combine mode. With a nonzero size and no restricted text it shows
     * status, size and the prefixed version; with restricted text the status is left out. E.g.
     * status 1 and size 2048 gives the recovered string, the formatted size and the prefixed
     * version, with the recovered icon at the start.
     */
    private void setLanguageCombine(DetailInfo detailInfo) {
        boolean mCurrentStatus = DetailInfo.getStatus(detailInfo) != 0;
        int backupDataIcon = mCurrentStatus
            ? DrawableIds.ic_recovered : DrawableIds.ic_not_recovered;
        String backupDataStatus = mContext
            .getString(mCurrentStatus ? StringIds2.recovered : StringIds2.not_recovered);
        // Built from the prefix constant plus the version DetailInfo received, which
        // fillValuesSetLanguage only sets for storage type 9.
        String storageVersion = HARMONY + DetailInfo.getVersion(detailInfo);
        if (DetailInfo.getSize(detailInfo) != 0) {
            if ("".equals(DetailInfo.getInternalText(detailInfo))) {
                mDetailModule.setText(mContext.getString(StringIds2.details_three,
                    backupDataStatus, DetailInfo.getSizeText(detailInfo), storageVersion));
            } else {
                mDetailModule.setText(mContext.getString(StringIds2.details_two,
                    DetailInfo.getSizeText(detailInfo), storageVersion));
            }
            // Draws the status icon before the text with 8 pixels of padding; only the
            // nonzero-size branch sets the icon.
            mDetailModule.setCompoundDrawablesWithIntrinsicBounds(backupDataIcon, 0, 0, 0);
            mDetailModule.setCompoundDrawablePadding(8);
        } else {
            // With size 0 and no restricted text only the device name is shown.
            if ("".equals(DetailInfo.getInternalText(detailInfo))) {
                mDetailModule.setText(DetailInfo.getDeviceName(detailInfo));
            } else {
                mDetailModule.setText(mContext.getString(StringIds2.details_two,
                    DetailInfo.getSizeText(detailInfo), storageVersion));
            }
        }
    }

    /**
     * Formats the detail line when recovery status is shown. A nonzero size gives status and size,
     * plus the restricted text through multi_delete_three when present, with the status icon; size
     * 0 gives the device name, joined with the restricted text when present, and no icon.
     */
    private void setLanguageMultiDelete(DetailInfo detailInfo) {
        boolean mCurrentStatus = DetailInfo.getStatus(detailInfo) != 0;
        int backupDataIcon = mCurrentStatus
                ? DrawableIds.ic_recovered : DrawableIds.ic_not_recovered;
        String backupDataStatus = mContext
                .getString(mCurrentStatus ? StringIds2.recovered : StringIds2.not_recovered);
        if (DetailInfo.getSize(detailInfo) != 0) {
            if ("".equals(DetailInfo.getInternalText(detailInfo))) {
                mDetailModule.setText(mContext
                        .getString(StringIds2.multi_delete_two,
                                backupDataStatus, DetailInfo.getSizeText(detailInfo)));
            } else {
                mDetailModule.setText(mContext
                        .getString(StringIds2.multi_delete_three,
                                backupDataStatus, DetailInfo.getSizeText(detailInfo), DetailInfo.getInternalText(detailInfo)));
            }
            mDetailModule.setCompoundDrawablesWithIntrinsicBounds(backupDataIcon, 0, 0, 0);
            mDetailModule.setCompoundDrawablePadding(8);
        } else {
            if ("".equals(DetailInfo.getInternalText(detailInfo))) {
                mDetailModule.setText(DetailInfo.getDeviceName(detailInfo));
            } else {
                mDetailModule.setText(mContext.getString(StringIds2.details_two_internal_data_memory,
                    DetailInfo.getDeviceName(detailInfo), DetailInfo.getInternalText(detailInfo)));
            }
        }
    }

    /**
     * Formats manual-backup detail lines. Storage type 9 shows size with device name, or size with
     * the prefixed version when restricted text is set, and drops the size when it is 0; other
     * storage types wrap the size-and-device text, or the device name alone, in the manualbackup
     * string.
     */
    private void setLanguageNotAutoBackup(DetailInfo detailInfo) {
        if (mStorageType == 9) {
            if (DetailInfo.getSize(detailInfo) != 0) {
                if ("".equals(DetailInfo.getInternalText(detailInfo))) {
                    mDetailModule.setText(mContext.getString(StringIds2.details_two, DetailInfo.getSizeText(detailInfo), DetailInfo.getDeviceName(detailInfo)));
                } else {
                    mDetailModule.setText(mContext.getString(StringIds2.details_two, DetailInfo.getSizeText(detailInfo), HARMONY + DetailInfo.getVersion(detailInfo)));
                }
            } else {
                if ("".equals(DetailInfo.getInternalText(detailInfo))) {
                    mDetailModule.setText(DetailInfo.getDeviceName(detailInfo));
                } else {
                    mDetailModule.setText(mContext.getString(StringIds2.details_two_internal_data_memory, DetailInfo.getDeviceName(detailInfo), DetailInfo.getInternalText(detailInfo)));
                }
            }
        } else {
            if (DetailInfo.getSize(detailInfo) != 0) {
                // The inner details_two result becomes the single argument of manualbackup, e.g.
                // size text and device name joined first, then wrapped.
                mDetailModule.setText(mContext
                    .getString(StringIds2.manualbackup, mContext.getString(StringIds2.details_two,
                        DetailInfo.getSizeText(detailInfo), DetailInfo.getDeviceName(detailInfo))));
            } else {
                mDetailModule.setText(mContext.getString(StringIds2.manualbackup, DetailInfo.getDeviceName(detailInfo)));
            }
        }
    }

    /**
     * Used only in more-record mode; click and long click both forward the row view and position
     * to the item listener, which is read at tap time.
     */
    private void setItemClick(final View itemView, final int position) {
        mTotalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, position);
                }
            }
        });

        mTotalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(itemView, position);
                    // The long press is consumed only when a listener exists; returning false lets
                    // default long-press handling continue.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rows whose layout has no divider view are skipped; otherwise only the last row hides its
     * divider.
     */
    private void setDividerBarVisible(int position) {
        if (dividerBar == null) {
            return;
        }

        if (position >= getCount() - 1) {
            dividerBar.setVisibility(View.GONE);
        } else {
            dividerBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caps the title width on phones only: screen width minus the card start and end dimensions,
     * the text block's start and end margins, and the lock icon's margins plus width. E.g. a 1080
     * px screen with 48 px card padding, 32 px block margins and 40 px lock space leaves 960 px.
     */
    private void setFileNameMaxWidth() {
        if (!UiUtil.isTvDevice() && !UiUtil.isPad(mContext)) {
            // 设置备份记录文件名的最大宽度
            ViewGroup.LayoutParams itemLayoutParams = mBackupManagerTestFile.getLayoutParams();
            int restoreFileItemMargins = 0;
            if (itemLayoutParams instanceof RelativeLayout.LayoutParams) {
                restoreFileItemMargins = ((RelativeLayout.LayoutParams) itemLayoutParams).getMarginStart() +
                    ((RelativeLayout.LayoutParams) itemLayoutParams).getMarginEnd();
            }
            // 加锁的图标
            ViewGroup.LayoutParams layoutParams = mFileLockImage.getLayoutParams();
            int restoreFileLockImgMargins = 0;
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                restoreFileLockImgMargins = ((LinearLayout.LayoutParams) layoutParams).getMarginStart()
                    + ((LinearLayout.LayoutParams) layoutParams).getMarginEnd()
                    + ((LinearLayout.LayoutParams) layoutParams).width;
            }
            // Adding 0.5 before the int cast rounds the summed dimensions to the nearest pixel.
            int paddings = (int) (mContext.getResources().getDimension(DimenRes.emui_dimens_card_start)
                + mContext.getResources().getDimension(DimenRes.emui_dimens_card_end) + 0.5F);

            int screenWidth = UiUtil.getScreenWidth(mContext) - paddings - (restoreFileItemMargins + restoreFileLockImgMargins);
            // A non-positive result leaves the title's previous max width unchanged.
            if (screenWidth <= 0) {
                return;
            }
            mFileName.setMaxWidth(screenWidth);
        }
    }

    /**
     * Picks the row layout: more-record card first, then the internal layout for storage type 9,
     * else the standard swipe item. Inflating with a null parent means the root's XML layout
     * params are not applied.
     */
    @Override
    public View generateView(int position, ViewGroup parent) {
        if (isMoreRecordFlag) {
            View moreRecord = mInflater.inflate(LayoutRes.swipelayout_item_more, null);
            HwAdvancedCardView cardView = (HwAdvancedCardView) moreRecord.findViewById(ViewIds.card_view);
            // The card background is applied once when the row is created, not on each bind.
            UiUtil.setCardBackground(getContext(), cardView);
            return moreRecord;
        } else if (mStorageType == 9) {
            return mInflater.inflate(LayoutRes.swipelayout_item_internal, null);
        } else {
            return mInflater.inflate(LayoutRes.swipelayout_item, null);
        }
    }

    /**
     * Binds one row. initView must run first because every helper writes through the fields it
     * sets, and setDelete runs before fillValuesSetLanguage so the latter can override arrow
     * visibility. A missing record logs an error and returns after the line and click setup,
     * leaving title and detail unset.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        initView(convertView);
        setBottomLineState(position);
        if (isMoreRecordFlag) {
            setItemClick(convertView, position);
            setDividerBarVisible(position);
        } else if (position == 0 || position == 1) {
            // 先第一个可点击
            AccessibilityUtils.setClickableAction(convertView);
        }
        // getItem returns null for a position outside the merged list, which the check below
        // handles.
        BackupFilesInfo info = getItem(position);
        if (info == null) {
            LogUtil.logError(TAG, "info is null");
            return;
        }
        setDelete(position, info);
        /* 请求格式化后的日期 */
        String office_str = DateUtils.formatDateTime(mContext,
                /*
                 * 以毫秒为单位
                 */
            info.getCreateTime(),

                /*
                 * 查询日期和时间
                 */
            DateUtils.FORMAT_SHOW_DATE |

                /*
                 * 查询日，月和年
                 */
            DateUtils.FORMAT_SHOW_YEAR |

                /*
                 * 查询时间
                 */
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
        // The flags give a localized date with year and time from the create time in milliseconds;
        // NO_NOON and NO_MIDNIGHT keep 12:00 as digits rather than words.
        mFileName.setText(office_str);
        setFileNameMaxWidth();
        // The record keeps the same formatted title as its source name.
        info.setSourceName(office_str);
        fillValuesSetLanguage(info);
    }

    @Override
    public int getCount() {
        return mFilesNewAndOld.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return ViewIds.swipelayout_content;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public BackupFilesInfo getItem(int position) {
        if (mFilesNewAndOld == null || position < 0
                || position >= mFilesNewAndOld.size()) {
            return null;
        }
        return mFilesNewAndOld.get(position);
    }

    /**
     * Replaces the single source list with a copy of the given entries; a null list leaves it
     * unchanged. refresh redraws the current merged list, which does not include these records
     * until setDataNewAndOld.
     */
    public void setDataSingle(List<BackupFilesInfo> backupfilesList) {
        if (backupfilesList == null) {
            return;
        }
        mFilesSingle.clear();
        mFilesSingle.addAll(backupfilesList);
        refresh();
    }

    /**
     * Same replace-then-refresh pattern for the privacy source list; null input is ignored.
     */
    public void setDataPrivacy(List<BackupFilesInfo> backupfilesList) {
        if (backupfilesList == null) {
            return;
        }
        mFilesPrivacy.clear();
        mFilesPrivacy.addAll(backupfilesList);
        refresh();
    }

    /**
     * Same replace-then-refresh pattern for the new source list; null input is ignored.
     */
    public void setDataNew(List<BackupFilesInfo> backupfilesList) {
        if (backupfilesList == null) {
            return;
        }
        mFilesNew.clear();
        mFilesNew.addAll(backupfilesList);
        refresh();
    }

    /**
     * Same replace-then-refresh pattern for the old source list; null input is ignored.
     */
    public void setDataOld(List<BackupFilesInfo> backupfilesList) {
        if (backupfilesList == null) {
            return;
        }
        mFilesOld.clear();
        mFilesOld.addAll(backupfilesList);
        refresh();
    }

    /**
     * Rebuilds the merged list in the order single, privacy, new, old, then sorts with
     * RecentFirstComparator. Collections.sort is stable, so records the comparator treats as equal
     * keep that source order, and a record present in two sources appears twice.
     */
    public void setDataNewAndOld() {
        mFilesNewAndOld.clear();
        mFilesNewAndOld.addAll(mFilesSingle);
        mFilesNewAndOld.addAll(mFilesPrivacy);
        mFilesNewAndOld.addAll(mFilesNew);
        mFilesNewAndOld.addAll(mFilesOld);
        Collections.sort(mFilesNewAndOld, new FileOperation.RecentFirstComparator());
        refresh();
    }

    /**
     * 全选或取消全选手机备份记录
     */
    public void allSelected() {
        if (isAllSelected()) {
            for (BackupFilesInfo item : mFilesNewAndOld) {
                item.setChecked(false);
            }
            mCheckedItems.clear();
        } else {
            for (BackupFilesInfo item : mFilesNewAndOld) {
                item.setChecked(true);
                if (!mCheckedItems.contains(item)) {
                    mCheckedItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onCount(mCheckedItems.size());
        }
    }

    /**
     * update current record checkbox status
     */
    public void updateChecked() {
        Set<BackupFilesInfo> checkedInfo = BackupConfig.getInstance().getListeners();
        if (mFilesNewAndOld.isEmpty() || checkedInfo.isEmpty()) {
            return;
        }
        mCheckedItems.clear();
        for (BackupFilesInfo backupFilesInfo : checkedInfo) {
            if (backupFilesInfo == null) {
                continue;
            }
            long checkCreateTime = backupFilesInfo.getCreateTime();
            for (int i = 0; i < mFilesNewAndOld.size(); i++) {
                if (mFilesNewAndOld.get(i).getCreateTime() == checkCreateTime) {
                    mFilesNewAndOld.get(i).setChecked(true);
                    if (!mCheckedItems.contains(mFilesNewAndOld.get(i))) {
                        mCheckedItems.add(mFilesNewAndOld.get(i));
                    }
                }
            }
        }
        if (mCallback != null) {
            mCallback.onCount(mCheckedItems.size());
        }
    }

    /**
     * 是否全选
     *
     * @return 是否全选
     */
    public Boolean isAllSelected() {
        if (mCheckedItems.size() == mFilesNewAndOld.size()) {
            return true;
        }
        return false;
    }

    /**
     * 设置回调
     *
     * @param mCallback 回调
     */
    public void setmCallback(CountCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Returns the live merged list, not a copy; caller changes affect what rows show.
     */
    public List<BackupFilesInfo> getFilesNewAndOld() {
        return mFilesNewAndOld;
    }

    /**
     * Returns the live new source list.
     */
    public List<BackupFilesInfo> getFilesNew() {
        return mFilesNew;
    }

    /**
     * Returns the live old source list.
     */
    public List<BackupFilesInfo> getFilesOld() {
        return mFilesOld;
    }

    /**
     * 设置item点击监听
     *
     * @param listener 监听
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 刷新适配器
     */
    public void refresh() {
        notifyDataSetChanged();
        int selectCount = mCheckedItems.size();
        if (mCallback != null) {
            mCallback.onCount(selectCount);
        }
    }

    /**
     * 当前选中的
     *
     * @return 当前选中的记录
     */
    public List<BackupFilesInfo> getmCheckedItems() {
        return mCheckedItems;
    }

    public boolean isMultiMode() {
        return mIsMultiMode;
    }

    /**
     * Does not redraw; callers need notifyDataSetChanged or refresh for rows to switch between
     * checkbox and arrow.
     */
    public void setmIsMultiMode(boolean isMultiMode) {
        this.mIsMultiMode = isMultiMode;
    }

    /**
     * 多选模式下，选中或取消一条备份记录操作
     *
     * @param position position
     */
    public void onRecordCheckBoxOnClick(int position) {
        if (position < 0 || position >= mFilesNewAndOld.size()) {
            return;
        }
        BackupFilesInfo info = mFilesNewAndOld.get(position);
        if (info.isChecked()) {
            info.setChecked(false);
            if (mCheckedItems.contains(info)) {
                mCheckedItems.remove(info);
            }
        } else {
            info.setChecked(true);
            if (!mCheckedItems.contains(info)) {
                mCheckedItems.add(info);
            }
        }
        int selectCount = mCheckedItems.size();
        if (mCallback != null) {
            mCallback.onCount(selectCount);
        }
        BackupConfig.getInstance().trackListener(info);
        notifyDataSetChanged();
    }

    /**
     * 只能选中一个
     */
    public void oneRecordChecked(int oneChecked) {
        if (!mCheckedItems.isEmpty()) {
            return;
        }
        if (oneChecked < 0 || oneChecked >= mFilesNewAndOld.size()) {
            return;
        }
        if (!mCheckedItems.contains(mFilesNewAndOld.get(oneChecked))) {
            mCheckedItems.add(mFilesNewAndOld.get(oneChecked));
            mFilesNewAndOld.get(oneChecked).setChecked(true);
        }
    }

    /**
     * 取消所有已选项
     */
    public void clearAllSelected() {
        for (BackupFilesInfo item : mFilesNewAndOld) {
            item.setChecked(false);
        }
        mCheckedItems.clear();
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onCount(mCheckedItems.size());
        }
    }

    /**
     * 清除已选项
     */
    public void clearCheckedItems() {
        mCheckedItems.clear();
    }

    /**
     * 清空适配器数据
     */
    public void clearDataNewAndOld() {
        mFilesNewAndOld.clear();
        mFilesOld.clear();
        mFilesNew.clear();
        mFilesSingle.clear();
        mFilesPrivacy.clear();
        refresh();
    }

    /**
     * 限制显示的记录数量
     *
     * @param limit 数量
     */
    public void limitDataNewAndOld(int limit) {
        if (limit < 0) {
            return;
        }
        if (limit < mFilesNewAndOld.size()) {
            mFilesNewAndOld = this.mFilesNewAndOld.subList(0, limit);
        }
        refresh();
    }

    /**
     * Only the context is replaced; the inflater created by the constructor is kept.
     */
    public void setContext(Activity context) {
        this.mContext = context;
    }

    public Activity getContext() {
        return mContext;
    }

    public int getStorageType() {
        return mStorageType;
    }

    /**
     * generateView reads this when creating rows, so it needs to be set before rows are created.
     */
    public void setStorageType(int storageStype) {
        this.mStorageType = storageStype;
    }

    public HwDialogInterface getTipsDialog() {
        return mTipsDialog;
    }

    public void setTipsDialog(HwDialogInterface tipsDialog) {
        this.mTipsDialog = tipsDialog;
    }

    /**
     * With isAllClear true only the selection list is emptied; otherwise every record is
     * unchecked, multi mode ends and the rows redraw.
     */
    public void multiChoosingRecord(Boolean isAllClear) {
        if (isAllClear) {
            mCheckedItems.clear();
        } else {
            for (BackupFilesInfo item : mFilesNewAndOld) {
                item.setChecked(false);
            }
            mCheckedItems.clear();
            mIsMultiMode = false;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置删除记录监听器
     *
     * @param listener 监听器
     */
    public void setDeleteFileListener(DeleteFileListener listener) {
        this.mDeleteFileListener = listener;
    }

    public HwDialogInterface getDialog() {
        return mDialog;
    }

    public void setDialog(HwDialogInterface dialog) {
        this.mDialog = dialog;
    }

    /**
     * Takes priority over combine mode when setLanguage chooses the detail format.
     */
    public void setShowRecoveryStatus(boolean showRecoveryStatus) {
        this.mIsShowRecoveryStatus = showRecoveryStatus;
    }

    /**
     * Read by initView, so it affects swipe setup for rows bound after it is set.
     */
    public void setOobeRestore(boolean isOobeRestore) {
        this.isOobeRestore = isOobeRestore;
    }

    /**
     * Changes layout choice in generateView as well as bottom-line, divider and click handling in
     * fillValues.
     */
    public void setMoreRecordFlag(boolean isMoreRecordFlag) {
        this.isMoreRecordFlag = isMoreRecordFlag;
    }

    /**
     * Read in initView, fillValuesSetLanguage, setBottomLineState and setLanguage on each bind.
     */
    public void setCombineRecord(boolean isCombineRecord) {
        this.isCombineRecord = isCombineRecord;
    }

    /**
     * Holds one row's detail-line inputs, filled in fillValuesSetLanguage and read by the
     * setLanguage variants through static accessors. Each setter returns the value it stored, and
     * any nonzero status is read as recovered.
     */
    public static class DetailInfo {
        public boolean emergencyBackup;
        public long size;
        public String sizeText;
        public String deviceName;
        public boolean autoBackup;
        public String internalText;
        public String version;
        public int status = 0;

        public static boolean isEmergencyBackup(DetailInfo info) {
            return info.emergencyBackup;
        }

        public static boolean setEmergencyBackup(DetailInfo info, boolean backup) {
            return info.emergencyBackup = backup;
        }

        public static long getSize(DetailInfo info) {
            return info.size;
        }

        public static long setSize(DetailInfo info, long size) {
            return info.size = size;
        }

        public static String getSizeText(DetailInfo info) {
            return info.sizeText;
        }

        public static String setSizeText(DetailInfo info, String sizeText) {
            return info.sizeText = sizeText;
        }

        public static String getDeviceName(DetailInfo info) {
            return info.deviceName;
        }

        public static String setDeviceName(DetailInfo info, String deviceName) {
            return info.deviceName = deviceName;
        }

        public static boolean isAutoBackup(DetailInfo info) {
            return info.autoBackup;
        }

        public static boolean setAutoBackup(DetailInfo info, boolean autoBackup) {
            return info.autoBackup = autoBackup;
        }

        public static String getInternalText(DetailInfo info) {
            return info.internalText;
        }

        public static String setInternalText(DetailInfo info, String internalText) {
            return info.internalText = internalText;
        }

        public static int getStatus(DetailInfo info) {
            return info.status;
        }

        public static int setStatus(DetailInfo info, int status) {
            return info.status = status;
        }

        public static String getVersion(DetailInfo info) {
            return info.version;
        }

        public static String setVersion(DetailInfo info, String version) {
            return info.version = version;
        }
    }
}
