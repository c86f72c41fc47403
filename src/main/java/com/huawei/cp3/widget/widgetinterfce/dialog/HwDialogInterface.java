package com.huawei.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A dialog built and shown through WidgetBuilder.createDialog: the platform AlertDialog (RawAndroidDialog) or the
 * library's own layout (HwDialogCustom). Builder-style setters return the dialog itself.
 */
public interface HwDialogInterface extends DialogInterface {
    void show();

    @Override
    void dismiss();

    @Override
    void cancel();

    void hide();

    boolean isShowing();

    Button getButton(int whichButton);

    ListView getListView();

    Window getDialogWindow();

    void setTitle(int titleId);

    HwDialogInterface setTitle(String title);

    HwDialogInterface setMessage(int resId);

    HwDialogInterface setMessage(String message);

    void setCustomTitle(View customTitle);

    HwDialogInterface setCustomContentView(View view);

    HwDialogInterface setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    HwDialogInterface setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    HwDialogInterface setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    HwDialogInterface setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    HwDialogInterface setNeutralButton(int textId, DialogInterface.OnClickListener listener);

    HwDialogInterface setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

    HwDialogInterface setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

    HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem,
        DialogInterface.OnClickListener listener);

    HwDialogInterface setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

    void setCancelable(boolean flag);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    void setOnShowListener(DialogInterface.OnShowListener listener);

    /**
     * Whether the dialog stays showing after one of its buttons is clicked (true) or dismisses itself (false).
     */
    void setShowingOnClick(boolean showing);

    /**
     * Fixes the value onSearchRequested returns, so the search key does not leave the dialog.
     */
    void setIsSearchRequestedReturn(boolean value);
}
