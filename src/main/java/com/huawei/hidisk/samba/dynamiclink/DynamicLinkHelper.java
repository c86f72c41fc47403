/*
 * Loads classes from an external jar at runtime and wraps the common reflection steps around them.
 * loadJar builds one DexClassLoader and keeps it in a static field. Every other helper returns
 * null until that field is set, so loadJar must succeed first. The usual chain is loadClass, then
 * getConstructor or getMethod or getField, then newInstance, invokeMethod or getFieldValue, with
 * each null result passed on to the next step. Lookup and access failures are logged and become
 * null, while exceptions thrown by the loaded code itself reach the caller through invokeMethod.
 */
package com.huawei.hidisk.samba.dynamiclink;

import android.content.Context;

import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.config.SambaFileManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DynamicLinkHelper {

    /**
     * Shared loader, set by loadJar and read by every helper through the synchronized getter. Once
     * set, it is never replaced.
     */
    private static DexClassLoader classLoader;

    private static synchronized DexClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Passing true to Class.forName runs the class's static initializers during the lookup. The
     * result is null if the loader is unset or the class is not in the jar.
     */
    public static Class<?> loadClass(String className) {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null) {
            BackupNasLog.info("DynamicLink_backup", "getClass-classLoader() is null ");
            return null;
        }
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className, true, getClassLoader());
        } catch (ClassNotFoundException e) {
            BackupNasLog.info("DynamicLink_backup", "getClass-ClassNotFoundException: " + e.getLocalizedMessage());
        }

        return clazz;
    }

    /**
     * Any exception from the constructor, including one thrown inside it, is logged and turned
     * into null, so a null result does not show whether the lookup or the construction failed.
     */
    public static Object newInstance(Constructor<?> constructor, Object[] args) {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null || constructor == null) {
            BackupNasLog.info("DynamicLink_backup", "newInstance-class is null: ");
            return null;
        }
        Object obj = null;
        try {
            obj = constructor.newInstance(args);
        } catch (Exception e) {
            BackupNasLog.info("DynamicLink_backup", "newInstance-Exception: " + e.getLocalizedMessage());
        }
        return obj;
    }

    /**
     * Class.getConstructor finds only public constructors whose parameter types match exactly.
     */
    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>[] paramTypes) {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null || clazz == null) {
            BackupNasLog.info("DynamicLink_backup", "getConstructor-class is null: ");
            return null;
        }
        Constructor<?> constructor = null;
        try {
            constructor = clazz.getConstructor(paramTypes);
        } catch (NoSuchMethodException e) {
            BackupNasLog.info("DynamicLink_backup",
                    "getConstructor-NoSuchMethodException: " + e.getLocalizedMessage());
        }
        return constructor;
    }

    public static Field getField(Class<?> clazz, String fieldName) {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null || clazz == null) {
            BackupNasLog.info("DynamicLink_backup", "getField-class is null: ");
            return null;
        }
        Field field = null;
        try {
            field = clazz.getField(fieldName);
        } catch (NoSuchFieldException e) {
            BackupNasLog.info("DynamicLink_backup", "getField-NoSuchFieldException: " + e.getLocalizedMessage());
        }
        return field;
    }

    /**
     * Pass null as the object to read a static field. Access or type errors are logged and return
     * null.
     */
    public static Object getFieldValue(Field field, Object object) {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null || field == null) {
            BackupNasLog.info("DynamicLink_backup", "invoke-Field is null");
            return null;
        }
        Object value = null;
        try {
            value = field.get(object);
        } catch (Exception e) {
            BackupNasLog.info("DynamicLink_backup", "invoke-getValueOfField:" + e.getLocalizedMessage());
        }
        return value;
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes) {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null || clazz == null) {
            BackupNasLog.info("DynamicLink_backup", "getMethod-class is null: ");
            return null;
        }
        Method method = null;
        try {
            method = clazz.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            BackupNasLog.info("DynamicLink_backup", "getMethod-NoSuchMethodException: " + e.getLocalizedMessage());
        }
        return method;
    }

    /**
     * IllegalAccessException and IllegalArgumentException are logged and give null.
     * InvocationTargetException is left to propagate, so the caller still sees errors raised
     * inside the loaded code, for example through SambaException.handleInvocationTargetException.
     */
    public static Object invokeMethod(Method method, Object obj, Object[] args) throws InvocationTargetException {
        DexClassLoader DexClassLoader = getClassLoader();
        if (DexClassLoader == null || method == null) {
            BackupNasLog.info("DynamicLink_backup", "invoke-method is null");
            return null;
        }
        Object value = null;
        try {
            value = method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            BackupNasLog.info("DynamicLink_backup", "invoke-IllegalAccessException:" + e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            BackupNasLog.info("DynamicLink_backup", "invoke-IllegalArgumentException:" + e.getLocalizedMessage());
        }
        return value;
    }

    private static synchronized void setClassLoader(DexClassLoader classLoader) {
        DynamicLinkHelper.classLoader = classLoader;
    }

    /**
     * Returns true at once if a loader already exists. It returns false only when the jar file is
     * missing, because a successful build always sets the loader.
     */
    public static boolean loadJar(Context context) {
        BackupNasLog.info("DynamicLink_backup", "enter to  loadJar");
        if (getClassLoader() == null) {
            File jarPath = new File(SambaFileManager.getJcifsJarPath());
            if (!jarPath.exists()) {
                BackupNasLog.info("DynamicLink_backup", "loadJar jarpath is not exists");
                return false;
            }
            // Mode 0 is the private mode, so the optimized dex output stays in the app's own
            // directory.
            File dexDir = context.getDir("dex", 0);
            // The parent is the system class loader rather than the app's loader, and the native
            // library path is null.
            DexClassLoader classLoader = new DexClassLoader(jarPath.getAbsolutePath(), dexDir.getAbsolutePath(),
                    null, ClassLoader.getSystemClassLoader());
            setClassLoader(classLoader);
        }
        BackupNasLog.info("DynamicLink_backup", "loadJar-classLoader is not null? : " + (getClassLoader() != null));
        return getClassLoader() != null;
    }

}
