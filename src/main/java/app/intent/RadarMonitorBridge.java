/*
 * Reaches the platform monitoring API through reflection, so the code still loads when that API is
 * absent. The static block resolves android.util.IMonitor and its nested EventStream class once.
 * openEventStream, sendEvent and closeEventStream look up and invoke the matching methods on each
 * call, and the EventStream wrapper holds the platform stream object between them. The caught
 * reflection failures are logged and turned into null, false or a no-op.
 */
package app.intent;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util3.LogUtil;

public class RadarMonitorBridge {
    public static Class<?> eventStreamClass;

    public static Class<?> monitorClass;

    static {
        // monitorClass is assigned before the nested lookup. If only the nested class is missing,
        // monitorClass is set while eventStreamClass stays null; if the first lookup fails, both
        // stay null.
        Class<?> tempClass = null;

        try {
            monitorClass = Class.forName("android.util.IMonitor");
            tempClass = Class.forName("android.util.IMonitor$EventStream");
            eventStreamClass = tempClass;
        } catch (ClassNotFoundException cnf) {
            LogUtil.logError("BusinessRadar", "mClazzIMonitor Class Not Found");
        }
    }

    public static void closeEventStream(EventStream eventStream) {
        if (eventStream == null) {
            return;
        }
        try {
            // This call relies on monitorClass being loaded, which holds for any stream obtained
            // from openEventStream, since that method returns null otherwise.
            Method methodCloseEventStream = monitorClass.getMethod("closeEventStream",
                    eventStreamClass);
            methodCloseEventStream.invoke(monitorClass, eventStream.getStream());
        } catch (IllegalAccessException iae) {
            LogUtil.logError("BusinessRadar", "closeEventStream Illegal Access");
        } catch (NoSuchMethodException noSuchMethodException) {
            LogUtil.logError("BusinessRadar", "closeEventStream No Such Method");
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtil.logError("BusinessRadar", "closeEventStream Illegal Argument");
        } catch (InvocationTargetException itex) {
            LogUtil.logError("BusinessRadar", "closeEventStream Invocation Target");
        }
    }

    public static EventStream openEventStream(final int type) {
        EventStream eventStream = null;
        try {
            if (monitorClass == null) {
                return null;
            }
            Method methodOpenEventStream = monitorClass.getMethod("openEventStream", int.class);
            // Passing the Class object as receiver works because Method.invoke ignores the
            // receiver for static methods, so these lookups expect static methods on IMonitor. The
            // result is wrapped even if the call returns null.
            Object openEventStream = methodOpenEventStream.invoke(monitorClass, type);
            eventStream = new EventStream(openEventStream);
        } catch (IllegalAccessException iae) {
            LogUtil.logError("BusinessRadar", "openEventStream Illegal Access");
        } catch (NoSuchMethodException noSuchMethodException) {
            LogUtil.logError("BusinessRadar", "openEventStream No Such Method");
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtil.logError("BusinessRadar", "openEventStream Illegal Argument");
        } catch (InvocationTargetException itex) {
            LogUtil.logError("BusinessRadar", "openEventStream Invocation Target");
        }
        return eventStream;
    }

    public static boolean sendEvent(EventStream eventStream) {
        boolean sendEvent = false;
        if (eventStream == null) {
            return false;
        }
        try {
            Method methodSendEvent = monitorClass.getMethod("sendEvent", eventStreamClass);
            Object returnValue = methodSendEvent.invoke(monitorClass, eventStream.getStream());
            // A null or non-Boolean return leaves the result false.
            if (returnValue instanceof Boolean) {
                sendEvent = (Boolean) returnValue;
            }
        } catch (IllegalAccessException iae) {
            LogUtil.logError("BusinessRadar", "sendEvent Illegal Access");
        } catch (NoSuchMethodException noSuchMethodException) {
            LogUtil.logError("BusinessRadar", "sendEvent No Such Method");
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtil.logError("BusinessRadar", "sendEvent Illegal Argument");
        } catch (InvocationTargetException itex) {
            LogUtil.logError("BusinessRadar", "sendEvent Invocation Target");
        }
        return sendEvent;
    }

    /**
     * Mutable wrapper around the platform stream object. Each setter replaces the stream with
     * whatever setParam returns and then returns this, so calls can be chained.
     */
    public static class EventStream {
        public Object stream = null;

        public EventStream(Object stream) {
            this.stream = stream;
        }

        public Object getStream() {
            return stream;
        }

        public EventStream setIntParam(short key, int value) {
            if (stream == null) {
                Log.e("BusinessRadar", "setParam failed for EventStream is null");
                return this;
            }
            try {
                // getDeclaredMethod searches only the runtime class of the stream itself, not its
                // superclasses, so setParam must be declared on that class.
                Method m = stream.getClass().getDeclaredMethod("setParam",
                        short.class, int.class);
                // The returned object becomes the new stream. If setParam returned null, later
                // setters log and skip, and sendEvent or closeEventStream would then pass null to
                // the platform.
                stream = m.invoke(stream, key, value);
            } catch (NoSuchMethodException noSuchMethodException) {
                LogUtil.logError("BusinessRadar", "setParam int NoSuchMethod");
            } catch (IllegalAccessException iae) {
                LogUtil.logError("BusinessRadar", "setParam int IllegalAccess");
            } catch (IllegalArgumentException illegalArgumentException) {
                LogUtil.logError("BusinessRadar", "setParam int IllegalArgument");
            } catch (InvocationTargetException itex) {
                LogUtil.logError("BusinessRadar", "setParam int InvocationTarget");
            }
            return this;
        }

        public EventStream setStringParam(short key, String value) {
            if (stream == null) {
                Log.e("BusinessRadar", "setParam failed for EventStream is null !");
                return this;
            }
            try {
                Method m = stream.getClass().getDeclaredMethod("setParam",
                        short.class, String.class);
                // Exceptions thrown inside setParam arrive wrapped in InvocationTargetException
                // and are only logged, which leaves the previous stream in place.
                stream = m.invoke(stream, key, value);
            } catch (IllegalArgumentException illegalArgumentException) {
                LogUtil.logError("BusinessRadar", "setParam String IllegalArgument");
            } catch (IllegalAccessException iae) {
                LogUtil.logError("BusinessRadar", "setParam String IllegalAccess");
            } catch (NoSuchMethodException noSuchMethodException) {
                LogUtil.logError("BusinessRadar", "setParam String NoSuchMethod");
            } catch (InvocationTargetException itex) {
                LogUtil.logError("BusinessRadar", "setParam String InvocationTarget");
            }
            return this;
        }
    }
}
