/*
 * Hosts the welcome agreement screen and turns its button presses into results for the hosting
 * activity. onCreateView caches the activity, clears the action bar title and places a child
 * fragment, WelcomeFragment or WelcomeFragmentOversea depending on region, into the container.
 * Those children call back into apply through the ViewAction interface. apply maps cancel to
 * finishing the activity and maps agree to setting result 41 with an event code and notifying
 * InitializeBaseActivity; for any non-null view it then stores the agreement outcome. A
 * configuration change rebuilds the child and carries over the oversea page index.
 */
package com.huawei.android.backup.base.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.backup.base.activity.InitializeBaseActivity;
import com.huawei.android.backup.service.utils.BackupConstant;

import config.ConfigStore;

import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.intent.VersionJudgment;

import app.ui.ViewAction;

import app.util.SafeActivityUtils;

import app.util3.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * WelcomeBaseFragment
 */
public class WelcomeBaseFragment extends Fragment implements ViewAction {
    private static final String TAG = "WelcomeBaseFragment";

    /**
     * Set in onCreateView; the other methods use it and rely on the view having been created
     * first.
     */
    public Activity activity;

    public Fragment welcomeFragment;

    /**
     * When true, cancelling also replaces the activity's exit transition with none.
     */
    public boolean needTransitionAnim = false;

    @Override
    public void apply(View view) {
        if (null == view) {
            LogUtil.logError(TAG, "onButtonClick: view is null.");
            return;
        }

        // Stays false for cancel and for any unmatched view, so those cases store an
        // agreementResult of false.
        boolean isAgree = false;
        int viewId = view.getId();
        Intent activityIntent = new Intent();
        if (viewId == ViewIds.cancel_button) {
            activityIntent.putExtra("result_code_welcome_activity_event", 0);
            exitActivity();
            // Calling overridePendingTransition(0, 0) right after finishing removes the exit
            // animation.
            if (needTransitionAnim) {
                getActivity().overridePendingTransition(0, 0);
            }
        } else if (viewId == ViewIds.agree_button) {
            isAgree = true;
            // The event code follows the child type, 2 for WelcomeFragmentOversea and 1 for
            // WelcomeFragment, and goToNextPage receives the same code.
            if (welcomeFragment instanceof WelcomeFragmentOversea) {
                activityIntent.putExtra("result_code_welcome_activity_event", 2);
                activity.setResult(41, activityIntent);

                goToNextPage(2);
            } else if (welcomeFragment instanceof WelcomeFragment) {
                LogUtil.logInfo(TAG, "onButtonClick, welcomeFragment");
                activityIntent.putExtra("result_code_welcome_activity_event", 1);
                activity.setResult(41, activityIntent);

                goToNextPage(1);
            } else {
                LogUtil.logInfo(TAG, "welcomeFragment instanceof error");
            }
        } else {
            LogUtil.logInfo(TAG, "do nothing.");
        }

        // 用户同意记录
        saveAgreementResult(isAgree);
    }

    public final void exitActivity() {
        SafeActivityUtils.finishActivitySafely(activity);
    }

    public final void clearActionBarTitle() {
        ActionBar actionBar = activity.getActionBar();
        if (null == actionBar) {
            return;
        }
        actionBar.setTitle("");
    }

    public final void initChildFragment() {
        boolean isChinaVersion = VersionJudgment.isChinaRegion();
        LogUtil.logInfoArgs(TAG, "isChinaVersion = ", isChinaVersion);
        if (isChinaVersion) {
            welcomeFragment = new WelcomeFragment();
        } else {
            welcomeFragment = new WelcomeFragmentOversea();
        }

        // commitAllowingStateLoss lets the replace go through even after state has been saved; the
        // child is attached asynchronously.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragment_welcome_base, welcomeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each call overwrites the stored agreement record with the formatted local time, a fixed
     * privacy version string, the app version code and the boolean outcome.
     */
    public final void saveAgreementResult(boolean isAgree) {
        // 用户同意时间
        ConfigStore configStore = new ConfigStore(activity, "config_info");
        String agreementTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int versionCode = BackupConstant.VersionInfo.getInstance(activity.getApplicationContext()).getVersionCode();
        configStore.putString("agreement_time", agreementTime);
        configStore.putString("agreementPrivacyVersion", "20240624");
        configStore.putInt("agreementAppVersion", versionCode);
        configStore.putBoolean("agreementResult", isAgree);
        LogUtil.logInfoArgs(TAG, "agreementTime = ", agreementTime);
    }

    /**
     * 点击同意，进入下一页
     *
     * @param resultCode resultCode
     */
    public final void goToNextPage(int resultCode) {
        // Only an InitializeBaseActivity host is notified; code 2 goes to the oversea handler and
        // any other code goes to the China handler.
        if (activity instanceof InitializeBaseActivity) {
            InitializeBaseActivity initActivity = (InitializeBaseActivity) activity;
            if (resultCode == 2) {
                initActivity.onOverseaWelcomeAgreed();
            } else {
                initActivity.onChinaWelcomeAgreed();
            }
        }
    }

    /**
     * 设置是否需要过渡动画
     *
     * @param needTransitionAnim boolean
     */
    public void setNeedTransitionAnim(boolean needTransitionAnim) {
        this.needTransitionAnim = needTransitionAnim;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // The child is recreated, not reused. For the oversea child, the current page index is
        // read from the old instance so the user stays on the same page, and
        // commitNowAllowingStateLoss applies the replace synchronously before returning.
        boolean isChinaVersion = VersionJudgment.isChinaRegion();
        if (isChinaVersion) {
            welcomeFragment = new WelcomeFragment();
        } else {
            if (welcomeFragment instanceof WelcomeFragmentOversea) {
                int pageIndex = ((WelcomeFragmentOversea) welcomeFragment).getPageIndex();
                welcomeFragment = new WelcomeFragmentOversea(pageIndex);
            } else {
                welcomeFragment = new WelcomeFragmentOversea();
            }
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(ViewIds.fragment_welcome_base, welcomeFragment);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logInfo(TAG, "onCreateView");

        activity = getActivity();
        View rootView = null;
        if (inflater != null) {
            rootView = inflater.inflate(LayoutRes.fragment_welcome_base, null);
        }

        clearActionBarTitle();

        initChildFragment();

        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null == item) {
            return false;
        }

        // Only the home/up item is handled here, by finishing the activity; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                exitActivity();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
