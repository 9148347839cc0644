package com.quadania.mobileappsdk.datasdk.internal;

/**
 * The data SDK's name for the project's reflection helper: each call is made by
 * {@link com.quadania.mobileappsdk.utils.ReflectUtils}, and the result is wrapped again so calls
 * can be chained under this type.
 */
public class ReflectUtils {
    private final com.quadania.mobileappsdk.utils.ReflectUtils reflect;

    private ReflectUtils(com.quadania.mobileappsdk.utils.ReflectUtils reflect) {
        this.reflect = reflect;
    }

    public static ReflectUtils reflect(String className) {
        return new ReflectUtils(com.quadania.mobileappsdk.utils.ReflectUtils.reflect(className));
    }

    public static ReflectUtils reflect(Class<?> clazz) {
        return new ReflectUtils(com.quadania.mobileappsdk.utils.ReflectUtils.reflect(clazz));
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(com.quadania.mobileappsdk.utils.ReflectUtils.reflect(object));
    }

    public ReflectUtils newInstance(Object... args) {
        return new ReflectUtils(reflect.newInstance(args));
    }

    public ReflectUtils method(String name, Object... args) {
        return new ReflectUtils(reflect.method(name, args));
    }

    public ReflectUtils field(String name) {
        return new ReflectUtils(reflect.field(name));
    }

    public ReflectUtils field(String name, Object value) {
        return new ReflectUtils(reflect.field(name, value));
    }

    public <T> T get() {
        return reflect.get();
    }

    @Override
    public String toString() {
        return reflect.toString();
    }
}
