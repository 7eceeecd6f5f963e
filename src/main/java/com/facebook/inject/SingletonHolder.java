package com.facebook.inject;

/**
 * Holds one singleton for a module that keeps the holder in a static field: obtain creates the
 * holder on first use, begin tells whether the instance still has to be built (and then enters
 * the application scope), getScopeInjector gives the injector to build it with, and end leaves
 * the scope.
 */
public final class SingletonHolder extends ScopeGuardBase {

  /**
   * The singleton, set by the module once built.
   */
  public Object instance;

  private InjectorLike scopeInjector;

  private SingletonHolder() {
  }

  public static SingletonHolder obtain(SingletonHolder holder) {
    return holder != null ? holder : new SingletonHolder();
  }

  /**
   * True when no instance has been built yet; the scope is then entered until end.
   */
  public boolean begin(InjectorLike ctx) {
    if (instance != null) {
      return false;
    }
    scopeInjector = ctx.getApplicationInjector();
    enterScope(ctx);
    return true;
  }

  public InjectorLike getScopeInjector() {
    return scopeInjector;
  }

  public void end() {
    scopeInjector = null;
    exitScope();
  }
}
