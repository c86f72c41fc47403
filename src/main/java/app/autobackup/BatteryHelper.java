/*
 * Reads battery state from the sticky battery-changed intent, fetched by registering a null
 * receiver, and turns it into a charging decision and a level fraction. isChargingAndPowerOk
 * combines charging status, plug type and the level that getBatteryLevel returns.
 */
package app.autobackup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.intent.IntentExtrasUtil;
import app.util.ReceiverRegisterHelper;
import app.util2.BackupUtil;

public class BatteryHelper {
    /**
     * isChargingAndPowerOk
     *
     * @param context context
     * @return if is charging and power ok
     */
    public static boolean isChargingAndPowerOk(Context context) {
        if (context == null) {
            return false;
        }
        boolean result;
        boolean charging = false;
        boolean acCharge = false;
        boolean wirelessCharge = false;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver, registration yields the current sticky battery intent instead of
        // keeping a listener; a null intent leaves all three flags false.
        Intent intent = ReceiverRegisterHelper.registerReceiver(context, null, intentFilter);
        if (intent != null) {
            int status = IntentExtrasUtil.getIntExtra(intent, "status", -1);
            int plugged = IntentExtrasUtil.getIntExtra(intent, "plugged", -1);
            // A full battery counts as charging.
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            wirelessCharge = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }

        boolean isFromTest = BackupUtil.isFromTest(context);

        boolean isPowerOk = getBatteryLevel(context) >= 0.75F;
        // Power must come from AC or wireless unless the test flag is set, and the battery must be
        // charging or at 75% or more: USB charging at 80% gives true && false, so false; AC
        // plugged in, not charging, at 90% gives true.
        result = (charging || isPowerOk) && (acCharge || wirelessCharge || isFromTest);
        return result;
    }

    public static float getBatteryLevel(Context context) {
        if (context == null) {
            return 0.0f;
        }
        float batPercent = 0.0f;
        IntentFilter batIntentFilter = new IntentFilter();
        batIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        Intent batteryStatus = ReceiverRegisterHelper.registerReceiver(context, null, batIntentFilter);

        if (batteryStatus != null) {
            int level = IntentExtrasUtil.getIntExtra(batteryStatus, "level", -1);
            int scale = IntentExtrasUtil.getIntExtra(batteryStatus, "scale", -1);
            // A zero scale would divide by zero, so the level stays 0; level 45 with scale 100
            // gives 0.45.
            if (scale != 0) {
                batPercent = level / (float) scale;
            }
        }
        return batPercent;
    }
}
