package com.facebook.inject;

import java.lang.annotation.Annotation;

/**
 * The scope annotations as bindings: the singleton scope and the context scope.
 */
public final class ScopeBindings {

  private ScopeBindings() {
  }

  public static Class<? extends Annotation> provideSingletonScope() {
    return javax.inject.Singleton.class;
  }

  public static Class<? extends Annotation> provideContextScope() {
    return ContextScoped.class;
  }
}
