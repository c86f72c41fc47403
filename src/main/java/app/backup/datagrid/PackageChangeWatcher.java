/*
 * Calls onPackageChanged with the package name of each package-added broadcast while its receiver
 * is registered. Registration happens in the constructor, so unregister must be called once when
 * done.
 */
package app.backup.datagrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.ReceiverRegisterHelper;

/**
 * Watches for package installation broadcasts.
 */
public abstract class PackageChangeWatcher {

    public Context context;

    public BroadcastReceiver receiver;

    public PackageChangeWatcher(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Strips the 8-character "package:" prefix, e.g. "package:a.b" gives "a.b"; other
                // data passes unchanged and missing data gives null.
                String intentData = intent.getDataString();
                String packageName;
                if (intentData != null && intentData.startsWith("package:")) {
                    packageName = intentData.substring(8);
                } else {
                    packageName = intentData;
                }
                onPackageChanged(packageName);
            }
        };

        ReceiverRegisterHelper.registerReceiver(this.context, receiver, filter);
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not registered, e.g. on a second
     * call.
     */
    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public abstract void onPackageChanged(String name);
}
