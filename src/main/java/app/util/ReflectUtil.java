package app.util;

import failure.BackupException;

/**
 * Short form of ReflectionHelper for instance calls: ReflectUtil.on(object).call("name", args).
 */
public final class ReflectUtil {
    private final ReflectionHelper helper;

    private ReflectUtil(ReflectionHelper helper) {
        this.helper = helper;
    }

    public static ReflectUtil on(Object object) {
        return new ReflectUtil(ReflectionHelper.forObject(object));
    }

    /**
     * Calls the named method of the wrapped object.
     *
     * @param name method name
     * @param args arguments
     * @return ReflectUtil around the result
     * @throws BackupException when no method fits or the call fails
     */
    public ReflectUtil call(String name, Object... args) throws BackupException {
        return new ReflectUtil(helper.invokeMethod(name, args));
    }

    public Object get() {
        return helper.getResult();
    }
}
