package formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one log line from a pattern. Placeholders: {d FORMAT} the time in SimpleDateFormat
 * FORMAT (default "yyyy-MM-dd HH:mm:ss.SSS"), {l} the level letter, {t} the tag, {m} the message.
 * Any other text is copied as is, e.g. "{l}|{t}: {m}" gives "I|Tag: hello".
 */
public class PatternFormatter {
    private static final String DEFAULT_DATE = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String LEVEL_LETTERS = "VDIWE";

    private final String pattern;

    public PatternFormatter(String pattern) {
        this.pattern = pattern == null ? "{m}" : pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Level letter of an android.util.Log priority (2 verbose ... 6 error); others give "?".
     *
     * @param level priority
     * @return letter
     */
    public static String levelName(int level) {
        int index = level - 2;
        return index >= 0 && index < LEVEL_LETTERS.length() ? String.valueOf(LEVEL_LETTERS.charAt(index)) : "?";
    }

    /**
     * Builds the line.
     *
     * @param level android.util.Log priority
     * @param tag tag
     * @param message message
     * @param time time in milliseconds
     * @return the formatted line, without line end
     */
    public String format(int level, String tag, String message, long time) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        while (index < pattern.length()) {
            int open = pattern.indexOf('{', index);
            int close = open < 0 ? -1 : pattern.indexOf('}', open);
            if (open < 0 || close < 0) {
                builder.append(pattern, index, pattern.length());
                break;
            }
            builder.append(pattern, index, open);
            String token = pattern.substring(open + 1, close).trim();
            if (token.equals("l")) {
                builder.append(levelName(level));
            } else if (token.equals("t")) {
                builder.append(tag);
            } else if (token.equals("m")) {
                builder.append(message);
            } else if (token.equals("d") || token.startsWith("d ")) {
                String datePattern = token.length() > 1 ? token.substring(2).trim() : DEFAULT_DATE;
                builder.append(new SimpleDateFormat(datePattern, Locale.ROOT).format(new Date(time)));
            } else {
                builder.append(pattern, open, close + 1);
            }
            index = close + 1;
        }
        return builder.toString();
    }
}
