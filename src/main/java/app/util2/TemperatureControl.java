/*
 * Throttles backup work on a hot device by reading the shell_frame thermal file. It either sleeps
 * briefly after a restore call or pauses until the device cools. Only paths whose FileHelper
 * location type is 9 are throttled. The pause loop waits on a shared latch that another thread can
 * open through releasePause, and it broadcasts start and end actions to receivers holding the
 * given permission. All state is static, so counters persist across calls; only totalSleepMillis
 * has a reset method.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.libcore.io.ExternalStorageFile;
import com.huawei.libcore.io.ExternalStorageFileInputStream;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util3.LogUtil;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.utils.FileHelper;

public class TemperatureControl {
    /**
     * Volatile because releasePause may run on a thread other than the waiting loop. A
     * CountDownLatch opens only once, so after a release every remaining await in the current loop
     * returns at once, until waitWhileHighTemp installs a new latch.
     */
    public static volatile CountDownLatch pauseLatch = new CountDownLatch(1);
    public static int totalSleepMillis = 0;
    public static int pausedMinutes = 0;
    public static int pauseCount = 0;
    public static int tempLevel = 0;
    /**
     * Pause length by level: level 1 waits 300000 ms and level 2 waits 180000 ms; any later level
     * falls back to 60000 ms in the loop.
     */
    public static final Map<Integer, Integer> pauseDurations = new HashMap<Integer, Integer>() {
        {
            put(1, 300000);
            put(2, 180000);
        }
    };

    public static void resetSleepTotal() {
        totalSleepMillis = 0;
    }

    public static void closeStream(Closeable closeable, String name) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.logError("TemperatureControl", name + " closeStream IOException");
            }
        }
    }

    public static void sleepAfterRestore(String path) {
        // Caps the added delay: each hot call adds 3000 ms while the total is at most 600000, so
        // at most 201 sleeps, totalling 603000 ms, happen before resetSleepTotal.
        if (totalSleepMillis > 600000) {
            return;
        }
        if (FileHelper.getLocationType(path) != 9) {
            return;
        }
        int sleepMillis = 0;
        if (isHighTemp()) {
            sleepMillis = 3000;
            // The total grows before sleeping, so an interrupted sleep still counts against the
            // cap.
            totalSleepMillis += 3000;
        }
        if (sleepMillis > 0) {
            try {
                LogUtil.logInfo("TemperatureControl", "sleepAfterRestoreOne begin");
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                LogUtil.logInfo("TemperatureControl", "sleepAfterRestoreOne InterruptedException");
            }
        }
    }

    public static void waitWhileHighTemp(Context context, String path) {
        if (FileHelper.getLocationType(path) != 9) {
            return;
        }
        // The default sits below both thresholds, so an unreadable file is treated as not hot.
        int temperature = readTemperatureValue("sys/class/hw_thermal/temp/shell_frame/temp", -274000);
        if (temperature <= 45000) {
            return;
        }
        try {
            tempLevel = 1;
            sendBroadcastAction(context, "com.huawei.localBackup.ACTION_HIGH_TEMP");
            // A fresh latch for each episode undoes any earlier release; a releasePause call made
            // before this line has no effect on this wait.
            pauseLatch = new CountDownLatch(1);
            // Pause until the temperature drops, the latch is released or the backup is aborted
            while (temperature > 45000 && !BackupAbortChecker.isAborted()) {
                int pauseDuration = 60000;
                if (pauseDurations.containsKey(Integer.valueOf(tempLevel))) {
                    pauseDuration = pauseDurations.get(Integer.valueOf(tempLevel)).intValue();
                }
                pauseLatch.await((long) pauseDuration, TimeUnit.MILLISECONDS);
                // Minutes are added as the full planned duration even when the latch opens early:
                // 5, then 3, then 1 for each later round.
                pausedMinutes += pauseDuration / 60000;
                LogUtil.logInfoArgs("TemperatureControl", "highTempToPause, count: ", Integer.valueOf(++pauseCount),
                        ", minutes: ", Integer.valueOf(pausedMinutes));
                temperature = readTemperatureValue("sys/class/hw_thermal/temp/shell_frame/temp", -274000);
                tempLevel++;
            }
            // Sent whether the loop ends by cooling or by abort; an InterruptedException skips it.
            sendBroadcastAction(context, "com.huawei.localBackup.ACTION_HIGH_TEMP_CLOSE");
        } catch (InterruptedException e) {
            LogUtil.logError("TemperatureControl", "highTempToPause InterruptedException");
        }
    }

    public static boolean isHighTemp() {
        // The sleep threshold is 40000 inclusive, below the strict 45000 used for pausing, so
        // sleeps begin at lower readings than pauses.
        return readTemperatureValue("sys/class/hw_thermal/temp/shell_frame/temp", -274000) >= 40000;
    }

    /**
     * Returns defaultValue on any failure, an empty first line or end of file; only a parseable
     * first line yields a reading.
     */
    public static int readTemperatureValue(String path, int defaultValue) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.logWarn("TemperatureControl", "readDeviceCommonValidValue path is empty");
            return defaultValue;
        }
        ExternalStorageFile externalStorageFile = new ExternalStorageFile(path);
        if (!externalStorageFile.isFile()) {
            LogUtil.logInfo("TemperatureControl",
                    "readDeviceCommonValidValue file is not exist, return INVALID_VALUE: " + defaultValue);
            return defaultValue;
        }
        ExternalStorageFileInputStream externalStorageFileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            externalStorageFileInputStream = new ExternalStorageFileInputStream(externalStorageFile);
            inputStreamReader = new InputStreamReader(externalStorageFileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String readLineFromBuffer = readLineFromBuffer(bufferedReader);
            LogUtil.logInfo("TemperatureControl", "readDeviceCommonValidValue readValue: " + readLineFromBuffer);
            if (!TextUtils.isEmpty(readLineFromBuffer)) {
                return Integer.parseInt(readLineFromBuffer);
            }
        } catch (FileNotFoundException e) {
            LogUtil.logError("TemperatureControl", "readDeviceCommonValidValue FileNotFoundException");
        } catch (Exception e) {
            LogUtil.logError("TemperatureControl", "readDeviceCommonValidValue Exception");
        } finally {
            // Closed in the reverse order of opening, each one null-checked, so a failure part-way
            // still closes whatever was opened.
            closeStream(bufferedReader, "bufferedReader");
            closeStream(inputStreamReader, "inputStreamReader");
            closeStream(externalStorageFileInputStream, "fileInputStream");
        }
        return defaultValue;
    }

    public static String readLineFromBuffer(BufferedReader bufferedReader) {
        try {
            return bufferedReader.readLine();
        } catch (IOException e) {
            LogUtil.logErrorWithThrowable("TemperatureControl", "readLineFromBuffer IOException: ", e);
            return null;
        }
    }

    public static void sendBroadcastAction(Context context, String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action), "com.huawei.KoBackup.permission.ACCESS");
        }
    }

    public static void releasePause() {
        pauseLatch.countDown();
    }
}
