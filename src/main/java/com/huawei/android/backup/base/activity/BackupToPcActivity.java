/*
 * Shows a help screen for backing up to a PC. initViews fills the first tip with the website
 * string and numbers three tip badges 1 to 3 through NumberFormatUtil. When
 * BackupServiceUtils.isMatePadPaper() is true, it swaps in a different logo, badge background and
 * text colour. Layout then follows the current Configuration: adjustTipGravity centers or
 * top-aligns the first tip block, and setFullscreenOnLandscape toggles the layout-fullscreen
 * system UI flag. A configuration change rebuilds the whole view tree and recomputes gravity from
 * the new configuration.
 */
package com.huawei.android.backup.base.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.BaseActivity;

import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util2.BackupUtil;

public class BackupToPcActivity extends BaseActivity {
    /**
     * Assigned in initViews and read by adjustTipGravity without a null check, so initViews must
     * run before any gravity adjustment.
     */
    public LinearLayout firstTipLayout;

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.hisuite);
    }

    @Override
    public void initData2() {
        actionBar = getActionBar();
        String title = getExtraTitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.backup_to_pc_activity);
        TextView tipOneChild = (TextView) ViewUtils.findActivityView(this, ViewIds.tip_one_child);
        TextView igTipOne = (TextView) ViewUtils.findActivityView(this, ViewIds.ig_tip_one);
        tipOneChild.setText(
            getString(StringIds2.pc_first_tip, getString(StringIds2.hisuit_website)));
        igTipOne.setText(NumberFormatUtil.formatNumber(1));
        TextView igTipTwo = (TextView) ViewUtils.findActivityView(this, ViewIds.ig_tip_two);
        igTipTwo.setText(NumberFormatUtil.formatNumber(2));
        TextView igTipThree = (TextView) ViewUtils.findActivityView(this, ViewIds.ig_tip_three);
        igTipThree.setText(NumberFormatUtil.formatNumber(3));
        ImageView logoPc = (ImageView) ViewUtils.findActivityView(this, ViewIds.logo_pc);
        // Must be assigned before adjustTipGravity below, which reads this field.
        firstTipLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.first_tip);
        Resources resource = getResources();
        if (resource != null) {
            adjustTipGravity(resource.getConfiguration());
        }
        if (BackupServiceUtils.isMatePadPaper()) {
            logoPc.setImageResource(DrawableIds.icon_device_connection_matepadpaper);
            igTipOne.setBackgroundResource(DrawableIds.pc_tip_shape_matepadpaper);
            igTipTwo.setBackgroundResource(DrawableIds.pc_tip_shape_matepadpaper);
            igTipThree.setBackgroundResource(DrawableIds.pc_tip_shape_matepadpaper);
            tipOneChild.setTextColor(getResources().getColor(ColorRes.emui_text_primary));
            TextView tipTwoChild = (TextView) ViewUtils.findActivityView(this, ViewIds.tip_two_child);
            tipTwoChild.setTextColor(getResources().getColor(ColorRes.emui_text_primary));
        }
        BackupUtil.mirrorView(logoPc);
        UiUtil.setImageSize(this, logoPc);
        setFullscreenOnLandscape(getResources().getConfiguration());
    }

    /**
     * Only on Android P and newer. In landscape the fullscreen layout flag is added to the
     * existing flags; in other orientations it is cleared.
     */
    public final void setFullscreenOnLandscape(Configuration newConfiguration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int i = getWindow().getDecorView().getSystemUiVisibility();
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                i |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                i &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility(i);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initViews calls setContentView again, so every view reference, including firstTipLayout,
        // points at the new tree. Gravity is then reapplied with newConfig, because initViews used
        // the resources' configuration.
        initViews();
        adjustTipGravity(newConfig);
    }

    public final void adjustTipGravity(Configuration newConfiguration) {
        if (newConfiguration == null) {
            return;
        }
        // Only FrameLayout params carry the gravity field set here; under any other parent type
        // the layout is left as it is.
        if (!(firstTipLayout.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTipLayout.getLayoutParams();
        // Example: fontScale 1.3 in landscape gives CENTER; fontScale 2.0, or any portrait layout,
        // gives TOP.
        if (newConfiguration.fontScale < 1.75F && !UiUtil.isPortrait(this)) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.TOP;
        }
        // The params object was changed in place, and setting it back makes the view lay out again
        // with the new gravity.
        firstTipLayout.setLayoutParams(layoutParams);
    }
}
