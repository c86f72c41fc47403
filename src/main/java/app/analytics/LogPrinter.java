/*
 * LogAdapter implementation that writes to android.util.Log under a configurable tag and prefixes
 * each message as "source==> message". Nothing counts as loggable until init runs. printChunked
 * splits long text so that each Log call carries at most 3000 characters.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Log;

import app.logging.LogAdapter;

public class LogPrinter implements LogAdapter {
    public boolean initialized = false;
    public String tag = "FormalHASDK";
    public int minLevel = 4;

    @Override
    public void log(int i, String str, String str2) {
        String str3 = str + "==> " + str2;
        // An empty tag, possible if init received one, falls back to the default tag.
        if (TextUtils.isEmpty(this.tag)) {
            printChunked(i, "FormalHASDK", str3);
        } else {
            printChunked(i, this.tag, str3);
        }
    }

    @Override
    public void logWithExtra(int i, String str, String str2, String str3) {
        if (TextUtils.isEmpty(this.tag)) {
            printChunked(i, "FormalHASDK", str + "==> " + str2 + "|" + str3);
            return;
        }
        printChunked(i, this.tag, str + "==> " + str2 + "|" + str3);
    }

    @Override
    public boolean isLoggable(int i) {
        // Only callers are gated by this; log itself does not check it, so it prints even before
        // init.
        return this.initialized && i >= this.minLevel;
    }

    @Override
    public void init(int i, String str) {
        // Only the first call takes effect; later level or tag values are ignored.
        if (this.initialized) {
            return;
        }
        this.minLevel = i;
        this.initialized = true;
        this.tag = str;
        Log.i(str, System.lineSeparator() + "======================================= " + System.lineSeparator() + this.tag + "_3.2.4.500" + System.lineSeparator() + "=======================================");
    }

    // Writes the message in pieces of at most 3000 characters
    public final void printChunked(int i, String str, String str2) {
        int i2 = 3000;
        int i3 = 0;
        // A 7000-character message gives 7000/3000 + 1 = 3 passes: 0–3000, then 3000–6000, then
        // the shorter tail 6000–7000, which ends the loop. Exactly 3000 characters is logged whole
        // in the first pass.
        for (int i4 = 0; i4 < (str2.length() / 3000) + 1; i4++) {
            if (str2.length() > i2) {
                String substring2 = str2.substring(i3, i2);
                // Levels follow the android.util.Log constants 3 debug, 5 warn and 6 error; any
                // other value, including 4, logs at info.
                if (i == 3) {
                    Log.d(str, substring2);
                } else if (i == 5) {
                    Log.w(str, substring2);
                } else if (i != 6) {
                    Log.i(str, substring2);
                } else {
                    Log.e(str, substring2);
                }
                i2 += 3000;
                i3 += 3000;
            } else {
                String substring = str2.substring(i3, str2.length());
                if (i == 3) {
                    Log.d(str, substring);
                } else if (i == 5) {
                    Log.w(str, substring);
                } else if (i != 6) {
                    Log.i(str, substring);
                } else {
                    Log.e(str, substring);
                }
                break;
            }
        }
    }
}
