/*
 * Formats a number with the default locale's grouping; null gives an empty string.
 */
package app.ui;

import java.text.NumberFormat;

public class NumberFormatUtil {
    public static String formatNumber(Object number) {
        return number == null ? "" : NumberFormat.getNumberInstance().format(number);
    }
}
