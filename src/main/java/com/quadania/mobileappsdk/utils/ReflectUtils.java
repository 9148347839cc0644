package com.quadania.mobileappsdk.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection chain used by the SDK to reach optional plugins and its own classes by name:
 * {@code reflect(name).method("getInstance").method("foo", args).get()}.
 * Methods and constructors are picked by the runtime types of the arguments (boxed/primitive and
 * subclasses match, null matches any non-primitive); public, protected and private members of the class
 * and its superclasses are found. Every failure is thrown as {@link ReflectException}.
 */
public class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type) {
        this(type, type);
    }

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return reflect(Class.forName(className));
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) throws ReflectException {
        return new ReflectUtils(clazz);
    }

    public static ReflectUtils reflect(Object object) throws ReflectException {
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    /** A new instance of the class, made with the constructor matching the arguments. */
    public ReflectUtils newInstance(Object... args) {
        Class<?>[] types = getArgsType(args);
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (match(constructor.getParameterTypes(), types)) {
                try {
                    return reflect(accessible(constructor).newInstance(args));
                } catch (Throwable e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException("no constructor of " + type.getName() + " for the arguments");
    }

    /** The value of the field (static or of the wrapped object). */
    public ReflectUtils field(String name) {
        try {
            Field field = getField(name);
            return reflect(field.get(isClass() ? null : object));
        } catch (ReflectException e) {
            throw e;
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    /** Sets the field (static or of the wrapped object). */
    public ReflectUtils field(String name, Object value) {
        try {
            Field field = getField(name);
            field.set(isClass() ? null : object, value);
            return this;
        } catch (ReflectException e) {
            throw e;
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the method; a static method is called on the class, an instance method on the wrapped object.
     * The result is wrapped (a void method wraps the object it was called on).
     */
    public ReflectUtils method(String name, Object... args) throws ReflectException {
        if (args == null) {
            args = new Object[]{null};
        }
        Class<?>[] types = getArgsType(args);
        Method method = findMethod(name, types);
        try {
            Object target = Modifier.isStatic(method.getModifiers()) ? null : (isClass() ? null : object);
            if (method.getReturnType() == void.class) {
                method.invoke(target, args);
                return this;
            }
            return reflect(method.invoke(target, args));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new ReflectException(e.getCause() == null ? e : e.getCause());
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }

    private boolean isClass() {
        return object == type && object instanceof Class && type == object;
    }

    private Field getField(String name) throws NoSuchFieldException {
        Class<?> c = type;
        while (c != null) {
            try {
                return accessible(c.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name + " in " + type.getName());
    }

    private Method findMethod(String name, Class<?>[] types) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            classes.add(c);
        }
        for (Class<?> c : classes) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && match(method.getParameterTypes(), types)) {
                    return accessible(method);
                }
            }
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && match(method.getParameterTypes(), types)) {
                return accessible(method);
            }
        }
        throw new ReflectException("no method " + name + " in " + type.getName() + " for the arguments");
    }

    private static boolean match(Class<?>[] declared, Class<?>[] actual) {
        if (declared.length != actual.length) {
            return false;
        }
        for (int i = 0; i < actual.length; i++) {
            if (actual[i] == NULL.class) {
                if (declared[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!wrapper(declared[i]).isAssignableFrom(wrapper(actual[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static Class<?>[] getArgsType(Object... args) {
        if (args == null) {
            return new Class<?>[0];
        }
        Class<?>[] result = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? NULL.class : args[i].getClass();
        }
        return result;
    }

    private static <T extends AccessibleObject> T accessible(T accessible) {
        if (accessible != null && !accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    private static class NULL {
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
