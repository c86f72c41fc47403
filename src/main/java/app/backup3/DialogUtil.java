/*
 * Builds, shows and tracks dialogs for a context. The create helpers and the timed and progress
 * paths first dismiss the dialog already tracked for the context and record the new type in the
 * static dialogType. They build the dialog through WidgetBuilder or AlertDialog and attach
 * listeners that report clicks and dismissal to a DialogCallback with that type. contextDialogs
 * maps Context.toString() to a weak reference, so dismissDialog and getTrackedDialog find the last
 * dialog without keeping it alive. The create methods only build; showDialog applies the cancel
 * flags, shows the dialog and registers it. Timed and progress dialogs close themselves through a
 * Timer that posts to a Handler.
 */
package app.backup3;

import android.annotation.NonNull;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.cp3.widget.hw.dialog.RawAndroidDialog;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.LogUtil;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

public abstract class DialogUtil {
    /**
     * Types for which showButtonDialog labels the first button btn_ok instead of know_btn; checked
     * by isSpecialType.
     */
    public static final int[] SPECIAL_TYPES = new int[]{ 1001, 101 };

    // Dialog currently shown for each context, keyed by Context.toString()
    public static Map<String, WeakReference<Dialog>> contextDialogs = new HashMap<>();

    /**
     * Type of the dialog most recently shown through this class. dismissDialog resets it to 0 only
     * when it actually dismisses a showing dialog.
     */
    public static int dialogType = 0;

    public static void showProgress( Context context, String title, String msg, DialogCallback callback, int type ) {
        showProgressDialog( context, title, msg, callback, type );
    }

    /**
     * Shows msg in the wait layout as a dialog that neither back nor an outside touch closes. It
     * is not put into contextDialogs unless the caller passes it to rememberDialog, so the caller
     * must dismiss the returned dialog.
     */
    public static AlertDialog showWaitDialog( Context context, String msg ) {
        View contentView = View.inflate( context, LayoutRes.wait_dialog_layout, null );
        TextView textView = (TextView) ViewUtils.findChildView( contentView, ViewIds.dialog_text );
        if ( textView != null ) {
            textView.setText( msg );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( context ).setView( contentView );
        AlertDialog dialog = builder.create();
        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside( false );
        dialog.show();
        return dialog;
    }

    /**
     * Shows msg in the wait layout and dismisses it after the given seconds; 0 or less schedules
     * nothing, so the dialog stays until dismissed elsewhere. Any dismissal cancels the timer and
     * reports type to callback, if one is given.
     */
    public static void showTimedDialog( Context context, String msg, final DialogCallback callback, final int type, final int seconds ) {
        View contentView = View.inflate( context, LayoutRes.wait_dialog_layout, null );
        TextView textView = (TextView) ViewUtils.findChildView( contentView, ViewIds.dialog_text );
        if ( textView != null ) {
            textView.setText( msg );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( context ).setView( contentView );
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside( false );
        // The Timer fires on its own thread, so it posts message 2000 to this Handler, created on
        // the calling thread's looper, and the dismiss runs there.
        final Handler handler = new Handler() {
            public void handleMessage( Message msg )
            {
                super.handleMessage( msg );
                switch ( msg.what )
                {
                    case 2000:
                        if ( ( dialog != null ) && ( dialog.isShowing() ) )
                        {
                            dialog.dismiss();
                        }
                        break;
                    default:
                }
            }
        };
        final Timer timer = new Timer();
        if ( seconds > 0 )
        {
            // The delay is computed as a long: 600 seconds gives 600000 ms without int overflow
            // for large values.
            timer.schedule( new TimerTask()
            {
                public void run()
                {
                    Message msg = Message.obtain();
                    msg.what = 2000;
                    handler.sendMessage( msg );
                }

            }, seconds * 1000L );
        }
        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener()
        {
            public void onDismiss( DialogInterface dialog )
            {
                timer.cancel();
                if ( callback != null )
                {
                    callback.onDialogDismiss( type );
                }
            }
        };
        // Closing the tracked dialog can reset dialogType to 0, so the new type is assigned only
        // after this call.
        dismissDialog( context );
        dialogType = type;
        dialog.setOnDismissListener( listener );
        dialog.setCanceledOnTouchOutside( false );
        // Tracked so that a later show or dismissDialog on the same context can close it.
        contextDialogs.put( context.toString(), new WeakReference<>( dialog ) );
        dialog.show();
    }

    /**
     * Asks the user to confirm stopping the backup. The positive button passes its which value
     * (BUTTON_POSITIVE, -1) to exitBackup; the negative button only closes the dialog. The dialog
     * is not tracked in contextDialogs.
     */
    public static void showStopBackupDialog( Context context, final Consumer<Integer> exitBackup )
    {
        if ( context == null )
        {
            LogUtil.logWarn( "DialogUtil", "failed to show stop backup dialog, context is null" );
            return;
        }
        new AlertDialog.Builder( context ).setTitle( context.getString( StringIds2.privacy_cancel_backup_dialog_title ) ).setMessage( context.getString( StringIds2.privacy_cancel_backup_dialog_msg ) ).setCancelable( false ).setNegativeButton( StringIds2.cancel, null )
                .setPositiveButton( StringIds2.backup_cancel_upgrade_btn, ( DialogInterface dialog, int which) -> acceptResult( exitBackup, dialog, which )  )
                .create().show();
    }

    public static void showBackupRemainderDialog( Context context, final DialogCallback listener )
    {
        if ( context == null )
        {
            LogUtil.logWarn( "DialogUtil", "failed to show backup remainder, context is null" );
            return;
        }
        // This local shadows the static field; the static value is set later by
        // createMessageDialog.
        int dialogType = 800;
        DialogParams params = new DialogParams();
        params.setContext( context );
        params.setType( dialogType );
        params.setCallback( listener );

        String title = context.getString( StringIds2.privacy_backup_unfinished_dialog_title );
        params.setTitle( title );

        String msg = context.getString( StringIds2.privacy_backup_unfinished_dialog_msg );
        params.setMessage( msg );

        params.setCancelable( false );
        params.setCanceledOnTouchOutside( false );
        String sureBtn = context.getString( StringIds2.know_btn );
        // An empty right label makes showTwoButtonDialog add only the positive know_btn button.
        showTwoButtonDialog( params, sureBtn, "" );
        UiUtil.disableStatusBarFlags( context );
    }

    /**
     * Tracks a dialog shown elsewhere, replacing any earlier entry for the same context without
     * dismissing it.
     */
    public static void rememberDialog( Context context, AlertDialog dialog ) {
        contextDialogs.put( context.toString(), new WeakReference<>( dialog ) );
    }

    /**
     * Dismisses the context's dialog only when the reference still holds one that has a window and
     * is showing. Only in that case are the dismiss message cleared and dialogType reset to 0;
     * otherwise dialogType stays.
     */
    public static void dismissDialog( Context context )
    {
        String key = context.toString();
        if ( !contextDialogs.containsKey( key ) )
        {
            return;
        }
        WeakReference<Dialog> ref = contextDialogs.get( key );
        if ( ref == null )
        {
            return;
        }
        Dialog dialog = ref.get();
        // The entry is removed before the checks, so a collected or no-longer-showing dialog is
        // dropped as well.
        contextDialogs.remove( key );
        if ( ( dialog == null ) || ( dialog.getWindow() == null ) || ( !dialog.isShowing() ) )
        {
            return;
        }
        dialog.dismiss();
        dialog.setDismissMessage( null );
        setDialogType( 0 );
    }

    /**
     * Sets the title only when it is non-null, registers the dialog if it is a Dialog, and shows
     * it. It does not dismiss an earlier dialog; callers do that first, as
     * showProgressDialogWithTimeout does.
     */
    public static void showTrackedDialog( Context context, String title, String message, HwProgressDialogInterface dialog )
    {
        if ( title != null )
        {
            dialog.setTitle( title );
        }
        dialog.setMessage( message );
        if ( dialog instanceof Dialog )
        {
            Dialog progressDialog = (Dialog) dialog;
            progressDialog.setCanceledOnTouchOutside( false );
            contextDialogs.put( context.toString(), new WeakReference<>( progressDialog ) );
        }
        dialog.show();
    }

    /**
     * All buttons can share this listener: the callback tells them apart by which (positive -1,
     * negative -2, neutral -3) and gets contentView back. The listener must be non-null, which the
     * create helpers check before this is built.
     */
    public static DialogInterface.OnClickListener createClickListener( final View contentView, final DialogCallback listener, final int type )
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                listener.onDialogResult( type, contentView, which );
            }
        };
    }

    /**
     * Same as the overload above, but onDialogResult receives null for the content view.
     */
    public static DialogInterface.OnClickListener createClickListener( final DialogCallback listener, final int type ) {
        return new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                listener.onDialogResult( type, null, which );
            }
        };
    }

    /**
     * Returns null when there is no entry or the dialog was collected, and removes a collected
     * entry on the way. A dialog that is no longer showing is still returned.
     */
    public static Dialog getTrackedDialog( @NonNull Context context )
    {
        String key = context.toString();
        Dialog dialog = null;
        if ( !contextDialogs.containsKey( key ) )
        {
            return null;
        }
        WeakReference<Dialog> ref = contextDialogs.get( key );
        if ( ref == null )
        {
            return null;
        }
        dialog = ref.get();
        if ( dialog == null )
        {
            contextDialogs.remove( key );
        }
        return dialog;
    }

    /**
     * Returns null with no side effects when listener is null. Otherwise it dismisses the tracked
     * dialog, sets dialogType and builds an unshown dialog with title and contentView; buttons and
     * listeners are left to the caller.
     */
    public static HwDialogInterface createCustomDialog( Context context, String title, View contentView, DialogCallback listener, int type )
    {
        if ( listener == null )
        {
            return null;
        }
        dismissDialog( context );
        dialogType = type;
        HwDialogInterface hdi = WidgetBuilder.createDialog( context );
        hdi.setTitle( title ).setCustomContentView( contentView );
        return hdi;
    }

    /**
     * Same flow as createCustomDialog, but with a message instead of a view. The title is set only
     * when not empty, and a null context returns null before anything is dismissed.
     */
    public static HwDialogInterface createMessageDialog( Context context, String title, String message, DialogCallback listener, int type )
    {
        if ( listener == null )
        {
            return null;
        }
        if ( context == null )
        {
            return null;
        }
        dismissDialog( context );
        dialogType = type;
        HwDialogInterface hwDialog = WidgetBuilder.createDialog( context );
        if ( !TextUtils.isEmpty( title ) )
        {
            hwDialog.setTitle( title );
        }
        hwDialog.setMessage( message );
        return hwDialog;
    }

    public static int getDialogType() {
        return dialogType;
    }

    /**
     * Reports type on every dismissal, whether it comes from a button, the back key, an outside
     * touch, a timeout or dismissDialog.
     */
    public static DialogInterface.OnDismissListener createDismissListener( final DialogCallback listener, final int type )
    {
        return new DialogInterface.OnDismissListener()
        {
            public void onDismiss( DialogInterface dialog )
            {
                listener.onDialogDismiss( type );
            }
        };
    }

    /**
     * Like createCustomDialog, but removes the padding around the content. For HwDialogCustom it
     * zeroes the padding of the content view the dialog held before contentView is set. For
     * RawAndroidDialog it calls the static setPaddingForEmui305 with -1 before setting the view.
     */
    public static HwDialogInterface createPaddedCustomDialog( Context context, String title, View contentView, DialogCallback listener, int type )
    {
        if ( listener == null )
        {
            return null;
        }
        dismissDialog( context );
        dialogType = type;
        HwDialogInterface hwDialog = WidgetBuilder.createDialog( context );
        hwDialog.setTitle( title );
        if ( hwDialog instanceof HwDialogCustom )
        {
            View view = ( (HwDialogCustom) hwDialog ).getContentView();
            hwDialog.setCustomContentView( contentView );
            if ( view != null ) {
                view.setPadding( 0, 0, 0, 0 );
            }
        }
        if ( hwDialog instanceof RawAndroidDialog )
        {
            RawAndroidDialog.setPaddingForEmui305( -1 );
            hwDialog.setCustomContentView( contentView );
        }
        return hwDialog;
    }

    /**
     * Linear search of SPECIAL_TYPES; for example, 101 returns true and 102 returns false.
     */
    public static boolean isSpecialType( int type ) {
        for ( int i : SPECIAL_TYPES )
        {
            if ( type == i )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes only which to the consumer; the dialog argument is not used.
     */
    public static void acceptResult( Consumer consumer, DialogInterface dialog, int which )
    {
        consumer.accept( which );
    }

    public static void setDialogType( int type ) {
        dialogType = type;
    }

    /**
     * Applies the flags and dismiss listener, shows the dialog, and registers it only after show
     * returns, so a show that throws leaves no entry. The exception is logged and the unshown
     * dialog is still returned. A null context returns null before anything is set.
     */
    public static HwDialogInterface showDialog( Context context, boolean cancelable, boolean canceledOnTouchOutside, HwDialogInterface dialog, DialogInterface.OnDismissListener dismissListener ) {
        if ( context == null ) {
            return null;
        }
        dialog.setCanceledOnTouchOutside( canceledOnTouchOutside );
        dialog.setOnDismissListener( dismissListener );
        dialog.setCancelable( cancelable );
        try {
            dialog.show();
            // Colors the positive button (-1) when GridSelectDataActivity reports night backup;
            // this is done after show, the same way stackButtons works on a shown dialog.
            if ( (GridSelectDataActivity.isNightBackup()) ) {
                dialog.getButton( -1 ).setTextColor(context.getResources().getColor(ColorRes.emui_color_8));
            }

            if ( dialog instanceof Dialog ) {
                contextDialogs.put(context.toString(), new WeakReference<>( (Dialog) dialog ) );
            }
        } catch ( InvalidParameterException e ) {
            LogUtil.logError( "DialogUtil", "show dialog failed, InvalidParameterException" );
        } catch ( Exception e ) {
            LogUtil.logError( "DialogUtil", "show dialog failed, Exception" );
        }
        return dialog;
    }

    /**
     * OK and cancel share one listener. cancelable is always passed as false, whatever
     * params.isCancelable holds; only the outside-touch flag comes from params.
     */
    public static HwDialogInterface showPositiveNegativeDialog( @NonNull DialogParams params ) {
        Context context = params.getContext();
        if ( context == null ) {
            return null;
        }
        String title = params.getTitle();

        View contentView = params.getContentView();
        DialogCallback listener = params.getCallback();

        int type = params.getType();
        HwDialogInterface dialog = createCustomDialog( context, title, contentView, listener, type );
        if ( dialog == null ) {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createClickListener( contentView, listener, type );
        DialogInterface.OnDismissListener dismissListener = createDismissListener( listener, type );
        dialog.setPositiveButton( context.getResources().getString( StringIds2.btn_ok ), onClickListener );
        dialog.setNegativeButton( context.getResources().getString( StringIds2.cancel ), onClickListener );
        return showDialog( context, false, params.isCanceledOnTouchOutside(), dialog, dismissListener );
    }

    /**
     * Shows message with a single OK button under the fixed type 210. The key listener consumes
     * every key except HOME (keyCode 3), so back does not close the dialog even though it is
     * marked cancelable.
     */
    public static HwDialogInterface showNonCancelableDialog( Context context, String message, DialogCallback listener )
    {
        if ( context == null )
        {
            return null;
        }
        HwDialogInterface dialog = createMessageDialog( context, null, message, listener, 210 );
        if ( dialog == null )
        {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createClickListener( listener, 210 );
        dialog.setPositiveButton( context.getResources().getString( StringIds2.btn_ok ), onClickListener );
        dialog.setOnKeyListener( new DialogInterface.OnKeyListener()
        {
            public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
            {
                // Consume every key except HOME
                return keyCode != 3;
            }
        } );
        DialogInterface.OnDismissListener dismissListener = createDismissListener( listener, 210 );
        return showDialog( context, true, false, dialog, dismissListener );
    }

    /**
     * Adds a button for each non-empty text, all sharing a listener that returns contentView, then
     * shows the dialog with the params' cancel flags. Button stacking is applied only after
     * showDialog.
     */
    public static HwDialogInterface showFullDialog( @NonNull DialogParams params )
    {
        Context context = params.getContext();
        if ( context == null )
        {
            return null;
        }
        DialogCallback listener = params.getCallback();

        String title = params.getTitle();

        View contentView = params.getContentView();
        int type = params.getType();
        // The content view can have one parent: it goes into the padded dialog or the plain one.
        HwDialogInterface dialog = params.isCustomStyle()
                ? createPaddedCustomDialog( context, title, contentView, listener, type )
                : createCustomDialog( context, title, contentView, listener, type );
        if ( dialog == null )
        {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createClickListener( contentView, listener, type );
        String posBtnName = params.getPositiveText();
        if ( !TextUtils.isEmpty( posBtnName ) )
        {
            dialog.setPositiveButton( posBtnName, onClickListener );
        }
        String negBtnName = params.getNegativeText();
        if ( !TextUtils.isEmpty( negBtnName ) )
        {
            dialog.setNegativeButton( negBtnName, onClickListener );
        }
        String neutBtnName = params.getNeutralText();
        if ( !TextUtils.isEmpty( neutBtnName ) )
        {
            dialog.setNeutralButton( neutBtnName, onClickListener );
        }

        DialogInterface.OnDismissListener dismissListener = createDismissListener( listener, type );
        HwDialogInterface shown = showDialog( context, params.isCancelable(), params.isCanceledOnTouchOutside(), dialog, dismissListener );
        if ( shown != null && params.isVerticalButtons() )
        {
            stackButtons( shown );
        }
        return shown;
    }

    /**
     * Puts the buttons of a shown dialog one above the other. The buttons exist only once the
     * dialog is shown; a dialog whose button bar is no LinearLayout keeps its layout.
     */
    public static void stackButtons( HwDialogInterface dialog )
    {
        Button button = dialog.getButton( DialogInterface.BUTTON_POSITIVE );
        // The button bar is found through the positive button, so a dialog without a positive
        // button is left unchanged.
        if ( button != null && button.getParent() instanceof LinearLayout )
        {
            ( (LinearLayout) button.getParent() ).setOrientation( LinearLayout.VERTICAL );
        }
    }

    /**
     * nButtonNum 1 adds a positive button; 2 or more also adds cancel as the negative button; 0 or
     * less adds neither. For example, nButtonNum 2 with type 101 gives btn_ok and cancel, while
     * type 800 gives know_btn and cancel.
     */
    public static HwDialogInterface showButtonDialog( @NonNull DialogParams params, int nButtonNum )
    {
        Context context = params.getContext();
        HwDialogInterface dialog;
        if ( context != null )
        {
            dialog = createMessageDialog( context, params.getTitle(), params.getMessage(), params.getCallback(), params.getType() );
        }
        else
        {
            dialog = null;
        }
        if ( dialog == null )
        {
            return null;
        }
        DialogCallback listener = params.getCallback();
        int type = params.getType();
        DialogInterface.OnClickListener onClickListener = createClickListener( listener, type );
        if ( nButtonNum >= 1 ) {
            if ( isSpecialType( type ) ) {
                dialog.setPositiveButton( context.getResources().getString( StringIds2.btn_ok ), onClickListener );
            } else {
                dialog.setPositiveButton( context.getResources().getString( StringIds2.know_btn ), onClickListener );
            }
        }
        // In night backup mode the positive label becomes backup_cancel_upgrade_btn, and a
        // positive button is added even when nButtonNum is 0.
        if (GridSelectDataActivity.isNightBackup()) {
            dialog.setPositiveButton(context.getResources().getString(StringIds2.backup_cancel_upgrade_btn), onClickListener);
        }
        if ( nButtonNum >= 2 )
        {
            dialog.setNegativeButton( context.getResources().getString( StringIds2.cancel ), onClickListener );
        }
        DialogInterface.OnDismissListener dismissListener = createDismissListener( listener, type );
        return showDialog( context, params.isCancelable(), params.isCanceledOnTouchOutside(), dialog, dismissListener );
    }

    /**
     * leftString becomes the positive button and rightString the negative one, each added only
     * when not empty. The dialog is always non-cancelable with outside touch off, whatever params
     * say. A null context or callback returns null.
     */
    public static HwDialogInterface showTwoButtonDialog( @NonNull DialogParams params, CharSequence leftString, CharSequence rightString )
    {
        Context context = params.getContext();
        String title = params.getTitle();
        String message = params.getMessage();
        DialogCallback listener = params.getCallback();
        int type = params.getType();
        HwDialogInterface dialog = createMessageDialog( context, title, message, listener, type );
        if ( dialog == null )
        {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createClickListener( listener, type );
        DialogInterface.OnDismissListener dismissListener = createDismissListener( listener, type );
        if ( !TextUtils.isEmpty( leftString ) )
        {
            dialog.setPositiveButton( leftString, onClickListener );
        }
        if ( !TextUtils.isEmpty( rightString ) )
        {
            dialog.setNegativeButton( rightString, onClickListener );
        }
        return showDialog( context, false, false, dialog, dismissListener );
    }

    /**
     * Uses the message argument rather than params.getMessage, and installs the params key
     * listener even when it is null. For each button text, null leaves the button out, empty uses
     * a default label, and any other value is used as is. The neutral button always gets the
     * shared listener.
     */
    public static HwDialogInterface showCustomKeyDialog( @NonNull DialogParams params, String message ) {
        Context context = params.getContext();
        if ( context == null ) {
            return null;
        }
        String title = params.getTitle();
        DialogCallback listener = params.getCallback();
        int type = params.getType();
        HwDialogInterface builder = createMessageDialog( context, title, message, listener, type );
        if ( builder == null )
        {
            return null;
        }
        DialogInterface.OnKeyListener keyListener = params.getKeyListener();
        DialogInterface.OnClickListener onClickListener = createClickListener( listener, type );
        builder.setOnKeyListener( keyListener );

        String posBtnName = params.getPositiveText();
        if ( posBtnName != null )
        {
            if ( TextUtils.isEmpty( posBtnName ) )
            {
                posBtnName = context.getResources().getString( StringIds2.btn_ok );
            }
            DialogInterface.OnClickListener positiveListener = params.getPositiveListener();
            builder.setPositiveButton( posBtnName, positiveListener != null ? positiveListener : onClickListener );
        }
        String negBtnName = params.getNegativeText();
        if ( negBtnName != null )
        {
            if ( TextUtils.isEmpty( negBtnName ) )
            {
                negBtnName = context.getResources().getString( StringIds2.cancel );
            }
            DialogInterface.OnClickListener negativeListener = params.getNegativeListener();
            builder.setNegativeButton( negBtnName, negativeListener != null ? negativeListener : onClickListener );
        }
        String neutBtnName = params.getNeutralText();
        if ( neutBtnName != null )
        {
            if ( TextUtils.isEmpty( neutBtnName ) )
            {
                neutBtnName = context.getResources().getString( StringIds2.cancel );
            }
            builder.setNeutralButton( neutBtnName, onClickListener );
        }
        DialogInterface.OnDismissListener dismissListener = createDismissListener( listener, type );
        return showDialog( context, params.isCancelable(), params.isCanceledOnTouchOutside(), builder, dismissListener );
    }

    /**
     * Builds a plain AlertDialog rather than a WidgetBuilder one, and returns after logging if any
     * argument is null. The flags and dismiss listener are applied after show(), and the dialog is
     * tracked only when show succeeds.
     */
    public static void showCustomViewDialog( Context context, String title, View contentView, final DialogCallback listener, final int type )
    {
        if ( ( listener == null ) || ( context == null ) || ( title == null ) || ( contentView == null ) )
        {
            LogUtil.logInfo( "DialogUtil", "has null parameter" );
            return;
        }
        dismissDialog( context );
        dialogType = type;
        final View finalContentView = contentView;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                listener.onDialogResult( type, finalContentView, which );
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
        {
            public void onDismiss( DialogInterface dialog )
            {
                listener.onDialogDismiss( type );
            }
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder( context ).setTitle( title ).setView( contentView );
        dialog.setPositiveButton( context.getResources().getString( StringIds2.btn_ok ), onClickListener );
        dialog.setNegativeButton( context.getResources().getString( StringIds2.cancel ), onClickListener );
        try {
            AlertDialog alertDialog = dialog.show();
            alertDialog.setCanceledOnTouchOutside( false );
            alertDialog.setOnDismissListener( dismissListener );
            alertDialog.setCancelable( true );
            contextDialogs.put( context.toString(), new WeakReference<>( alertDialog ) );
        } catch ( InvalidParameterException e ) {
            LogUtil.logError( "DialogUtil", "showDialog failed, InvalidParameterException" );
            return;
        } catch ( Exception e ) {
            LogUtil.logError( "DialogUtil", "showDialog failed, unknown Exception" );
            return;
        }
    }

    /**
     * TV devices get the wait-layout dialog with type; other devices get an untitled progress
     * dialog that always reports type 102, whatever type is passed.
     */
    public static void showDialogAdaptive( Context context, String message, final DialogCallback callback, final int type, int seconds )
    {
        if ( UiUtil.isTvDevice() )
        {
            showTimedDialog( context, message, callback, type, seconds );
        }
        else
        {
            showProgressDialogWithTimeout( context, null, message, seconds, callback );
        }
    }

    /**
     * Same split as showDialogAdaptive with a fixed 600-second (ten-minute) timeout. On non-TV
     * devices type is unused and 102 is reported.
     */
    public static void showProgressDialog( Context context, String title, String message, final DialogCallback callback, final int type )
    {
        if ( UiUtil.isTvDevice() )
        {
            showTimedDialog( context, message, callback, type, 600 );
        }
        else
        {
            showProgressDialogWithTimeout( context, title, message, 600, callback );
        }
    }

    /**
     * Shows a progress dialog under the fixed type 102 that closes itself after the given seconds;
     * 0 or less sets no timeout. Dismissal cancels the timer and reports 102 to callback when it
     * is non-null.
     */
    public static void showProgressDialogWithTimeout( Context context, String title, String message, int seconds, final DialogCallback callback )
    {
        final HwProgressDialogInterface dialog = WidgetBuilder.createProgressDialog( context );
        dialog.setCanceledOnTouchOutside( false );

        final Handler handler = new Handler()
        {
            public void handleMessage( Message msg )
            {
                super.handleMessage( msg );
                switch ( msg.what )
                {
                    case 2000:
                        if ( ( dialog != null ) && ( dialog.isShowing() ) )
                        {
                            dialog.dismiss();
                        }
                        break;
                    default:
                }
            }
        };
        final Timer timer = new Timer();
        if ( seconds > 0 )
        {
            TimerTask task = new TimerTask()
            {
                public void run()
                {
                    Message msg = Message.obtain();
                    msg.what = 2000;
                    handler.sendMessage( msg );
                }
            };
            timer.schedule( task, seconds * 1000L );
        }
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
        {
            public void onDismiss( DialogInterface dialog )
            {
                timer.cancel();
                if ( callback != null )
                {
                    callback.onDialogDismiss( 102 );
                }
            }
        };
        // Runs before dialogType is assigned, because dismissDialog may reset it to 0.
        dismissDialog( context );
        dialogType = 102;
        dialog.setOnKeyListener( new DialogInterface.OnKeyListener()
        {
            public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
            {
                // Swallow BACK and SEARCH keys
                return ( keyCode == 4 ) || ( keyCode == 84 );
            }
        } );
        dialog.setOnDismissListener( dismissListener );
        // Registers and shows the dialog; a null title is skipped there, and the message is always
        // set.
        showTrackedDialog( context, title, message, dialog );
    }

    /**
     * onDialogResult receives button clicks with the dialog type, the content view or null, and
     * which. onDialogDismiss follows with the same type after any dismissal.
     */
    public interface DialogCallback {
        void onDialogResult( int type, View contentView, int which );

        void onDialogDismiss( int type );
    }
}
