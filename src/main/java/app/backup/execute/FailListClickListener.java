package app.backup.execute;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.android.common.activity.FailListActivity;

import app.util.SafeActivityUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * is to click the txt to jump to the failed list.
 */
public class FailListClickListener implements View.OnClickListener {
    public String module;

    public String moduleName;

    public int moduleType;

    public int backOrRestore;

    public WeakReference<Context> contextRef = null;

    /**
     * FailListClickListener The construction of Failed listener .
     *
     * @param module The module for which to click the listener.
     * @param moduleName The module name for which to click the listener.
     * @param moduleType The module type for which to click the listener.
     * @param backOrRestore current operation is back or restore
     * @param context context.
     */
    public FailListClickListener(String module, String moduleName, int moduleType,
        int backOrRestore, Context context) {
        this.module = module;
        this.moduleName = moduleName;
        this.moduleType = moduleType;
        this.backOrRestore = backOrRestore;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Does nothing when the context is null or has been collected. The extra keys must match what
     * the fail-list screen reads.
     */
    public final void startFailListActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FailListActivity.class);
        intent.putExtra("clickModule", module);
        intent.putExtra("clickModuleName", moduleName);
        intent.putExtra("clickModuleType", moduleType);
        intent.putExtra("clickModuleBackOrRestore", backOrRestore);
        SafeActivityUtils.startActivitySafely(context, intent, "StartFailListActivityClickListener");
    }

    @Override
    public void onClick(View view) {
        // Reads the field once, so the null check and get() use the same reference.
        Reference<Context> contextRef = this.contextRef;
        if (contextRef == null) {
            return;
        }
        startFailListActivity(contextRef.get());
    }
}
