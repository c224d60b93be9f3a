package com.application.xeropan.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a named public method of a callback object that a screen declares inline (an anonymous
 * class, whose extra methods have no type to call them through).
 */
public final class OwnerCall {

    private OwnerCall() {
    }

    /**
     * The method is looked up on the owner's own runtime class only, so inherited methods are not
     * found, and types must match the declared parameters exactly.
     */
    public static void call(Object owner, String method, Class<?>[] types, Object... args) {
        try {
            Method m = owner.getClass().getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(owner, args);
        } catch (InvocationTargetException e) {
            // The wrapped exception becomes the cause, not the reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
