/*
 * Formats and compares clock times for display, following the system 12- or 24-hour setting that
 * is24HourFormat reads. formatTime builds "h:mm" text and, in 12-hour mode, wraps it in an am or
 * pm string resource. formatDate formats a date with a given or default pattern, and isBefore
 * compares time of day only.
 */
package app.ui;

import android.content.Context;
import android.provider.Settings;

import app.ids.StringIds2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    // 刷新时间转换
    public static String formatTime(Context context, Calendar date) {
        if (date == null || context == null) {
            return "";
        }
        int hours = date.get(Calendar.HOUR_OF_DAY);
        int minutes = date.get(Calendar.MINUTE);
        // Starts as the am string; only hours 12 and later switch it to pm.
        int timeFormat = StringIds2.backup_time_am;
        // 12小时制
        if (!is24HourFormat(context.getApplicationContext())) {
            // 12点
            if (hours == 12) {
                timeFormat = StringIds2.backup_time_pm;
            }
            // 13-23点
            if (hours > 12) {
                hours -= 12;
                timeFormat = StringIds2.backup_time_pm;
            }
            // 0点显示为12点
            if (hours == 0) {
                // Taken together, 0 shows as 12 am, 1–11 stay am, 12 is 12 pm, and for example 15
                // becomes 3 pm.
                hours = 12;
            }
        }
        // Minutes are zero-padded and hours are not, so 9 hours 5 minutes gives "9:05".
        String refreshTime = String.format(Locale.getDefault(), "%d:%02d", hours, minutes);
        // 24小时制直接返回
        if (is24HourFormat(context.getApplicationContext())) {
            return refreshTime;
        }
        // The am or pm resource receives the formatted time as its format argument.
        return context.getString(timeFormat, refreshTime);
    }

    // 时间格式化
    public static String formatDate(Date date, SimpleDateFormat simpleDateFormat) {
        if (date == null) {
            return "";
        }

        SimpleDateFormat simpleFormat = simpleDateFormat;
        if (simpleFormat == null) {
            // The default pattern uses Locale.ROOT, so digits and separators do not follow the
            // user's locale.
            simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);// root为不可变空区域
        }
        return simpleFormat.format(date);
    }

    public static boolean isBefore(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        // Only hour and minute count; dates and seconds are ignored. So 23:50 on one day is not
        // before 00:10 on the next, and equal times give false.
        boolean isHourBefore = date1.get(Calendar.HOUR_OF_DAY)
                < date2.get(Calendar.HOUR_OF_DAY);
        boolean isHourEq = date1.get(Calendar.HOUR_OF_DAY)
                == date2.get(Calendar.HOUR_OF_DAY);
        boolean isMinuteBefore = date1.get(Calendar.MINUTE)
                < date2.get(Calendar.MINUTE);
        return isHourBefore || (isHourEq && isMinuteBefore);
    }

    /**
     * 判断系统时间是否是24小时制显示方式
     *
     * @param context 上下文
     * @return 是否是24小时制
     */
    public static boolean is24HourFormat(Context context) {
        if (context == null) {
            return true;
        }
        String value = Settings.System.getString(context.getContentResolver(),
                "time_12_24");
        // Anything other than exactly "24", including an unset value, is treated as 12-hour; only
        // a null context is treated as 24-hour.
        return "24".equals(value);
    }
}
