package logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A named writer into the file sink (LogSink). Each line is prefixed with the writer's name and,
 * when set, the "process_id" context value of LogConfig.
 */
public class LogWriter {
    private final String name;

    public LogWriter(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    private String decorate(String message) {
        String pid = LogConfig.get("process_id");
        return (pid == null ? "" : "[" + pid + "] ") + name + " " + message;
    }

    public void debug(String message) {
        LogSink.log(Log.DEBUG, decorate(message));
    }

    public void info(String message) {
        LogSink.log(Log.INFO, decorate(message));
    }

    public void warn(String message) {
        LogSink.log(Log.WARN, decorate(message));
    }

    public void error(String message) {
        LogSink.log(Log.ERROR, decorate(message));
    }

    /**
     * Error line followed by the detail and the stack trace of the cause.
     *
     * @param message message
     * @param detail extra text, may be empty
     * @param cause the error
     */
    public void errorWithCause(String message, String detail, Throwable cause) {
        StringBuilder builder = new StringBuilder(message == null ? "" : message);
        if (detail != null && !detail.isEmpty()) {
            builder.append(' ').append(detail);
        }
        if (cause != null) {
            StringWriter stack = new StringWriter();
            cause.printStackTrace(new PrintWriter(stack));
            builder.append('\n').append(stack);
        }
        LogSink.log(Log.ERROR, decorate(builder.toString()));
    }
}
