package app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.util3.BuildVersionUtils;
import app.util3.LogUtil;

public final class ViewUtils {
    /**
     * find the fragment of the necessary xml layout.
     *
     * @param fm Fragment Manager
     * @param viewId Fragment view ID
     * @param <T> class that extends Fragment
     * @return the Fragment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragment(FragmentManager fm, int viewId) {
        // The cast is unchecked. A fragment of the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        if (fm != null) {
            return (T) fm.findFragmentById(viewId);
        }
        return null;
    }

    /**
     * find the view of the necessary activity.
     *
     * @param activity the activity
     * @param viewId  view id
     * @param <T> class that extend View
     * @return the View.
     */
    public static <T extends View> T findActivityView(Activity activity, int viewId) {
        if (activity != null) {
            return  activity.findViewById(viewId);
        }
        return null;
    }

    public static <T extends View> T findChildView(View view, int viewId) {
        if (view != null) {
            return view.findViewById(viewId);
        }
        return null;
    }

    /**
     * 计算列表需要滚动到的位置
     *
     * @param position    位置
     * @param listView    列表
     * @return 调整后的位置，无需调整时为-1
     */
    public static int getAdjustedPosition(int position, ListView listView) {
        // A null list and an invalid input position both return INVALID_POSITION.
        if (listView == null) {
            return ListView.INVALID_POSITION;
        }
        if (position == ListView.INVALID_POSITION) {
            return ListView.INVALID_POSITION;
        }
        int preFirst = listView.getFirstVisiblePosition();
        int afterLast = listView.getLastVisiblePosition();
        // A position equal to the last visible one also counts as below the visible area.
        if (position >= afterLast) { // 位于可见区域下方
            int offset = 2;
            // For example, with first visible 10, last visible 15 and position 20, the result is
            // 10 + 20 − 15 + 2 = 17.
            return preFirst + position - afterLast + offset;
        } else if (position < preFirst) { // 位于可见区域上方
            return position;
        }
        // A position inside the visible range needs no scroll and returns INVALID_POSITION.
        return ListView.INVALID_POSITION;
    }

    /**
     * 设置列表选择模式
     *
     * @param listView 列表
     */
    public static void setListChoiceMode(ListView listView) {
        // The version check runs before the null check, so on earlier versions a null list is
        // logged only as a version skip.
        if (!BuildVersionUtils.isAndroidQOrLater()) {
            LogUtil.logInfo("ViewUtil", "setListScrollChoiceMode emui version is before Q.");
            return;
        }
        if (listView == null) {
            LogUtil.logError("ViewUtil", "setListScrollChoiceMode listView is null.");
            return;
        }
        listView.setChoiceMode(8);
    }

    /**
     * text赋值
     *
     * @param view       控件
     * @param value      值
     */
    public static void setTextSafely(View view, String value) {
        // A null or empty value leaves the view's current text unchanged.
        if (view == null || TextUtils.isEmpty(value)) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else {
            LogUtil.logError("ViewUtil", "view is not TextView");
        }
    }

    /**
     * visibility赋值
     *
     * @param view       控件
     * @param visibility 值
     */
    public static void setVisibilitySafely(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Same as findActivityView.
     */
    public static <T extends View> T findView(Activity activity, int viewId) {
        return findActivityView(activity, viewId);
    }

    /**
     * Same as findChildView.
     */
    public static <T extends View> T findView(View view, int viewId) {
        return findChildView(view, viewId);
    }

    /**
     * Same as findChildView.
     */
    public static <T extends View> T findChildById(View view, int viewId) {
        return findChildView(view, viewId);
    }

    /**
     * Same as findActivityView.
     */
    public static <T extends View> T get(Activity activity, int viewId) {
        return findActivityView(activity, viewId);
    }

    /**
     * Same as setVisibilitySafely.
     */
    public static void setVisibility(View view, int visibility) {
        setVisibilitySafely(view, visibility);
    }
}
