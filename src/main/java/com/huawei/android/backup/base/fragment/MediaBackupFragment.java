/*
 * Shows a list of media backup records and, when a row is tapped, opens the media selection screen
 * for a module chosen by that row's position. onCreateView reads the storage type from the
 * arguments, inflates the layout, hides the progress area and binds the list to the adapter that
 * setAdapter stored, so setAdapter has to be called before the view is created. Clicks go from
 * onItemClick to startSelectActivity, which packs moduleType, action, storageType and the new-path
 * flag into the launching intent.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.backup.base.adapter.MediaBackupRecordAdapter;
import com.huawei.android.common.activity.MediaSelectDataActivity;

import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.BundleUtils;
import app.util3.LogUtil;

/**
 * 媒体备份记录的fragment
 */
public class MediaBackupFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "MediaBackupFragment";

    public View rootView;

    public ListView listView;

    public BaseAdapter adapter;

    public int moduleType; // 模块类型

    /**
     * Copied from the adapter's select mode on each click, and kept from the previous click when
     * the adapter is not a MediaBackupRecordAdapter.
     */
    public boolean hasChecked;

    /**
     * Only when this is true does a configuration change reapply full width to the list.
     */
    public boolean needRefresh = false;

    public int action = 115;

    public int storageType = 2;

    /**
     * Needs rootView to be inflated first, and it binds whatever adapter the field holds at that
     * moment; a later setAdapter call only changes the field, not an already bound list.
     */
    public final void initListView() {
        listView = (ListView) ViewUtils.findChildView(rootView, ViewIds.list_backup_record);

        TextView tipTV = (TextView) ViewUtils.findChildView(rootView, ViewIds.media_backuprecord_tip_tv);
        tipTV.setVisibility(View.VISIBLE);

        if (null != listView) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 启动界面
     *
     * @param moduleType 模块类型
     * @param isUpdate 是否使用新路径
     */
    public void startSelectActivity(int moduleType, boolean isUpdate) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MediaSelectDataActivity.class);
        intent.putExtra("key_module_type", moduleType);
        intent.putExtra("key_action", action);
        intent.putExtra("key_storage", storageType);
        intent.putExtra("key_is_newpath", isUpdate);
        // A failed launch is logged and ignored, so a tap that cannot open the screen leaves the
        // fragment as it was.
        try {
            startActivityForResult(intent, 22);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.logError(TAG, "startActivityForResult fail.");
        }
    }

    /**
     * 设置Adapter
     *
     * @param adapter Adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置是否需要刷新
     *
     * @param bRefresh true 刷新界面
     */
    public void setNeedRefresh(boolean bRefresh) {
        needRefresh = bRefresh;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (needRefresh) {
            // 当配置变化时的处理
            UiUtil.setFullWidth(getActivity(), listView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Replaces the default storage type with the argument value, passing 2 as the
            // fallback, which is the same as the field's initial value.
            storageType = BundleUtils.getSafeInt(bundle, "key_storage", 2);
        }

        if (inflater != null) {
            rootView = inflater.inflate(LayoutRes.frag_backup_record, null);
        }

        // 隐藏进度布局
        LinearLayout progressLL = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.progress_ll);
        progressLL.setVisibility(View.GONE);

        initListView();

        UiUtil.setFullWidth(getActivity(), listView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter instanceof MediaBackupRecordAdapter) {
            hasChecked = ((MediaBackupRecordAdapter) adapter).isSelectMode();
        }

        // 根据点击的条目确定模块类型
        int remainder = position % 4;
        if (remainder == 0) {
            moduleType = 503;
        } else if (remainder == 1) {
            moduleType = 504;
        } else if (remainder == 2) {
            moduleType = 505;
        } else if (remainder == 3) {
            moduleType = 506;
        } else {
            LogUtil.logInfo(TAG, "moduleType is other station");
        }

        // 选择模式下前4项使用新路径
        boolean isNeedStartSelectActivity = hasChecked && position < 4;
        startSelectActivity(moduleType, isNeedStartSelectActivity);
    }
}
