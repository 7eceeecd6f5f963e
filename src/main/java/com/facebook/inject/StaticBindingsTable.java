package com.facebook.inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches StaticBindings.getBinding by name. StaticBindings names a factory of every module of the
 * app, so it compiles only once all of them do; reaching it by name keeps the runtime, and every
 * module that uses it, compilable without it. Once the app is complete this is a plain call.
 */
final class StaticBindingsTable {

  private static volatile Method getBinding;

  private StaticBindingsTable() {
  }

  static Object getBinding(int id, Injector injector) {
    try {
      return method().invoke(null, id, injector);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new InjectionException("Static DI binding id " + id + " failed: " + cause);
    } catch (IllegalAccessException e) {
      throw new InjectionException("StaticBindings.getBinding is not accessible: " + e);
    }
  }

  private static Method method() {
    Method method = getBinding;
    if (method == null) {
      try {
        method = Class.forName("com.facebook.inject.StaticBindings")
            .getMethod("getBinding", int.class, Injector.class);
      } catch (ClassNotFoundException | NoSuchMethodException e) {
        throw new InjectionException("StaticBindings is not in this build: " + e);
      }
      getBinding = method;
    }
    return method;
  }
}
