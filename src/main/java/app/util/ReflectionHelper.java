package app.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.util3.LogUtil;
import failure.BackupException;

/**
 * Reflective access to hidden platform methods and constructors. A helper wraps one value: a
 * class (forClassName / forClass; its static methods are called) or an object (forObject; its
 * instance methods are called). invokeMethod returns a new helper around the method's result, so a
 * shared helper is never changed by a call. Every failure (no such class / method, access, an
 * exception thrown by the method) is reported as a BackupException.
 */
public class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    private final Object value;
    private final boolean isClass;

    private ReflectionHelper(Object value, boolean isClass) {
        this.value = value;
        this.isClass = isClass;
    }

    /**
     * Wraps the class of the given name.
     *
     * @param className fully qualified name
     * @return helper on the class
     * @throws BackupException when the class cannot be loaded
     */
    public static ReflectionHelper forClassName(String className) throws BackupException {
        if (className == null) {
            throw new BackupException("class name is null");
        }
        try {
            return new ReflectionHelper(Class.forName(className), true);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new BackupException("class not found: " + className);
        }
    }

    public static ReflectionHelper forClass(Class<?> clazz) {
        return new ReflectionHelper(clazz, true);
    }

    public static ReflectionHelper forObject(Object object) {
        return new ReflectionHelper(object, false);
    }

    /**
     * Reads a boolean system property through android.os.SystemProperties.getBoolean.
     *
     * @param prop property key
     * @param defaultValue answer when the property is unset or cannot be read
     * @return the property value
     */
    public static boolean getBooleanValue(String prop, boolean defaultValue) {
        try {
            Object result = forClassName("android.os.SystemProperties")
                .invokeMethodWithPrimitives("getBoolean", prop, defaultValue).getResult();
            return result instanceof Boolean ? (Boolean) result : defaultValue;
        } catch (BackupException e) {
            LogUtil.logError(TAG, "getBooleanValue error: " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * The wrapped value: the class, the object, or the result of the last call.
     *
     * @return value
     */
    public Object getResult() {
        return value;
    }

    private Class<?> targetClass() throws BackupException {
        if (value == null) {
            throw new BackupException("target is null");
        }
        return isClass ? (Class<?>) value : value.getClass();
    }

    /**
     * Calls the method whose parameters accept the arguments (boxed values match primitive
     * parameters too).
     *
     * @param name method name
     * @param args arguments
     * @return helper around the result (null for a void method)
     * @throws BackupException when no method fits or the call fails
     */
    public ReflectionHelper invokeMethod(String name, Object... args) throws BackupException {
        Object[] arguments = args == null ? new Object[0] : args;
        Method method = findMethod(targetClass(), name, arguments, false);
        return new ReflectionHelper(call(method, arguments), false);
    }

    /**
     * Like invokeMethod, but first looks for the method whose parameter types are the primitive
     * types of the boxed arguments, e.g. getBoolean(String, boolean) for ("key", Boolean.TRUE).
     *
     * @param name method name
     * @param args arguments
     * @return helper around the result
     * @throws BackupException when no method fits or the call fails
     */
    public ReflectionHelper invokeMethodWithPrimitives(String name, Object... args) throws BackupException {
        Object[] arguments = args == null ? new Object[0] : args;
        Method method = findMethod(targetClass(), name, arguments, true);
        return new ReflectionHelper(call(method, arguments), false);
    }

    public ReflectionHelper invoke(String name, Object... args) throws BackupException {
        return invokeMethod(name, args);
    }

    /**
     * Creates an instance of the wrapped class through the constructor that accepts the arguments
     * (hidden constructors included).
     *
     * @param args constructor arguments
     * @return the new instance
     * @throws BackupException when no constructor fits or it fails
     */
    public Object create(Object... args) throws BackupException {
        Object[] arguments = args == null ? new Object[0] : args;
        Class<?> clazz = targetClass();
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (!accepts(constructor.getParameterTypes(), arguments)) {
                continue;
            }
            try {
                makeAccessible(constructor);
                return constructor.newInstance(arguments);
            } catch (InvocationTargetException e) {
                throw new BackupException("constructor of " + clazz.getName() + " failed: " + e.getCause());
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new BackupException("cannot create " + clazz.getName() + ": " + e.getMessage());
            }
        }
        throw new BackupException("no constructor of " + clazz.getName() + " for " + arguments.length + " args");
    }

    private Object call(Method method, Object[] arguments) throws BackupException {
        Object receiver = Modifier.isStatic(method.getModifiers()) ? null : (isClass ? null : value);
        if (receiver == null && !Modifier.isStatic(method.getModifiers())) {
            throw new BackupException("instance method " + method.getName() + " needs an object");
        }
        try {
            makeAccessible(method);
            return method.invoke(receiver, arguments);
        } catch (InvocationTargetException e) {
            throw new BackupException("method " + method.getName() + " failed: " + e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new BackupException("cannot call " + method.getName() + ": " + e.getMessage());
        }
    }

    private static void makeAccessible(AccessibleObject member) {
        try {
            member.setAccessible(true);
        } catch (RuntimeException e) {
            // Public members are callable anyway; others fail at the call and are reported there.
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Object[] arguments, boolean primitivesFirst)
        throws BackupException {
        if (name == null) {
            throw new BackupException("method name is null");
        }
        if (primitivesFirst) {
            Class<?>[] primitiveTypes = new Class<?>[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                primitiveTypes[i] = arguments[i] == null ? Object.class : unwrap(arguments[i].getClass());
            }
            Method exact = findExact(clazz, name, primitiveTypes);
            if (exact != null) {
                return exact;
            }
        }
        for (Method method : candidates(clazz)) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), arguments)) {
                return method;
            }
        }
        throw new BackupException("no method " + name + " on " + clazz.getName() + " for " + arguments.length + " args");
    }

    private static Method findExact(Class<?> clazz, String name, Class<?>[] types) {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException | LinkageError e) {
                // try the superclass
            }
        }
        try {
            return clazz.getMethod(name, types);
        } catch (NoSuchMethodException | LinkageError e) {
            return null;
        }
    }

    private static List<Method> candidates(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        try {
            for (Method method : clazz.getMethods()) {
                methods.add(method);
            }
        } catch (LinkageError e) {
            LogUtil.logError(TAG, "public methods unavailable");
        }
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                for (Method method : current.getDeclaredMethods()) {
                    methods.add(method);
                }
            } catch (LinkageError e) {
                LogUtil.logError(TAG, "declared methods unavailable");
            }
        }
        return methods;
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] arguments) {
        if (parameterTypes.length != arguments.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            Object argument = arguments[i];
            if (argument == null) {
                if (parameterTypes[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(parameterTypes[i]).isInstance(argument)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Boolean.TYPE) {
            return Boolean.class;
        }
        if (type == Integer.TYPE) {
            return Integer.class;
        }
        if (type == Long.TYPE) {
            return Long.class;
        }
        if (type == Float.TYPE) {
            return Float.class;
        }
        if (type == Double.TYPE) {
            return Double.class;
        }
        if (type == Short.TYPE) {
            return Short.class;
        }
        if (type == Byte.TYPE) {
            return Byte.class;
        }
        if (type == Character.TYPE) {
            return Character.class;
        }
        return Void.class;
    }

    private static Class<?> unwrap(Class<?> type) {
        Class<?>[] primitives = {Boolean.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE, Short.TYPE,
            Byte.TYPE, Character.TYPE};
        for (Class<?> primitive : primitives) {
            if (wrap(primitive) == type) {
                return primitive;
            }
        }
        return type;
    }
}
