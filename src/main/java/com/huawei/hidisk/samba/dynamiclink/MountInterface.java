/*
 * Calls CIFS mount, unmount and capability methods on a framework class that is reached only by
 * reflection. The class and its three static methods are resolved once, when the single instance
 * is built. Each public method checks that its Method object and arguments are present before
 * invoking with a null receiver. A method that cannot be found makes its caller return null,
 * return early or return an error code instead of throwing.
 */
package com.huawei.hidisk.samba.dynamiclink;

import android.os.IBinder;

import com.huawei.hidisk.log.BackupNasLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MountInterface {

    /**
     * Created lazily by getInstance, and then the same object is returned on every call.
     */
    private static MountInterface instance;

    // Framework mount manager, accessed by reflection
    private final Class<?> mountClass = loadClass("com.huawei.android.os.HwMountManagerEx");

    /**
     * Field initializers run in declaration order, so mountClass is already resolved here. If it
     * is null, findMethod returns null for all three methods.
     */
    private final Method mountCifsMethod = findMethod(mountClass, "mountCifs",
            new Class[]{String.class, String.class, IBinder.class});

    private final Method unmountCifsMethod = findMethod(mountClass, "unmountCifs", new Class[]{String.class});

    private final Method isSupportedCifsMethod = findMethod(mountClass, "isSupportedCifs", new Class[0]);

    /**
     * The check and the creation both happen inside the class lock, so concurrent first calls
     * build only one instance.
     */
    public static MountInterface getInstance() {
        synchronized (MountInterface.class) {
            if (instance == null) {
                BackupNasLog.info("MountInterface", "MountInterface getInstance");
                instance = new MountInterface();
            }
        }
        return instance;
    }

    private MountInterface() {
    }

    /**
     * The single-argument Class.forName uses this class's own loader, not DynamicLinkHelper's jar
     * loader.
     */
    private static Class<?> loadClass(String className) {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            cls = null;
            BackupNasLog.info("MountInterface", "getClass-ClassNotFoundException: " + e.getLocalizedMessage());
        }
        return cls;
    }

    /**
     * Returns the framework's string result, or null if any argument is null or the method was not
     * found. Reflection failures propagate to the caller.
     */
    public String mountCifs(String source, String target, IBinder token) throws IllegalAccessException,
            InvocationTargetException {
        BackupNasLog.debug("MountInterface", "into do the mountCifs");
        if (source == null || target == null || token == null) {
            BackupNasLog.error("MountInterface", "source==null||option==null||binder==null");
            return null;
        }
        if (mountCifsMethod == null) {
            BackupNasLog.error("MountInterface", "invoke fail for smbMountCifs is null");
            return null;
        }
        // A null receiver works because the resolved methods are invoked as static methods.
        String msg = (String) mountCifsMethod.invoke(null, source, target, token);
        return msg;
    }

    public void unmountCifs(String mountPoint) throws IllegalAccessException, InvocationTargetException {
        BackupNasLog.debug("MountInterface", "into do the unmountCifs");
        if (mountPoint == null) {
            BackupNasLog.error("MountInterface", "mountPoint==null");
            return;
        }
        if (unmountCifsMethod == null) {
            BackupNasLog.error("MountInterface", "invoke fail for smbUnMountCifs is null");
            return;
        }
        unmountCifsMethod.invoke(null, mountPoint);
    }

    /**
     * Returns -14 when the method could not be resolved, and -2 when invoking it raises
     * IllegalAccessException or InvocationTargetException. Otherwise it returns the framework's
     * int unchanged.
     */
    public int checkSupportedCifs() {
        BackupNasLog.debug("MountInterface", "into check isSupportedCifs");
        try {
            if (isSupportedCifsMethod == null) {
                BackupNasLog.error("MountInterface", "invoke fail for smbIsSupportedCifs is null");
                return -14;
            } else {
                Object result = isSupportedCifsMethod.invoke(null);
                return (int) result;
            }

        } catch (IllegalAccessException e) {
            BackupNasLog.error("MountInterface",
                    "isSupportedCifs IllegalAccessException:" + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            BackupNasLog.error("MountInterface",
                    "isSupportedCifs InvocationTargetException:" + e.getLocalizedMessage());
        }
        return -2;
    }

    /**
     * Looks up only public methods with exactly matching parameter types. A null class or a
     * missing method both give null.
     */
    private static Method findMethod(Class<?> cls, String method, Class<?>[] paramTypes) {
        if (cls == null) {
            BackupNasLog.info("MountInterface", "getMethod-class is null: ");
            return null;
        }
        Method mountMethod = null;
        try {
            mountMethod = cls.getMethod(method, paramTypes);
        } catch (NoSuchMethodException e) {
            BackupNasLog.info("MountInterface", "getMethod-NoSuchMethodException: " + e.getLocalizedMessage());
        }
        return mountMethod;
    }
}
