package com.facebook.inject;

import java.util.ArrayDeque;

/**
 * The injectors of the scopes being built on the current thread, innermost last. A guard pushes
 * the application injector while a singleton is built and pops it when the guard exits, so that
 * getScopeAwareInjector tells a provider which scope it is building for.
 */
final class ScopeStack {

  private static final ThreadLocal<ArrayDeque<InjectorLike>> STACK =
      new ThreadLocal<ArrayDeque<InjectorLike>>() {
        @Override
        protected ArrayDeque<InjectorLike> initialValue() {
          return new ArrayDeque<>();
        }
      };

  private ScopeStack() {
  }

  static void push(InjectorLike injector) {
    STACK.get().addLast(injector);
  }

  static void pop() {
    ArrayDeque<InjectorLike> stack = STACK.get();
    if (!stack.isEmpty()) {
      stack.removeLast();
    }
  }

  /**
   * The innermost scope's injector on this thread, or null outside any scope.
   */
  static InjectorLike current() {
    return STACK.get().peekLast();
  }
}
