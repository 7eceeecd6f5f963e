package com.facebook.inject;

/**
 * Holds one scoped instance for a module that keeps the holder in a static field: obtain creates
 * the holder on first use, enter(ctx) tells whether the instance still has to be built (and then
 * enters the scope), getInjector gives the injector to build it with, and exit leaves the scope.
 * The static enter(instance, ctx) is the plain guard form; see ScopeGuardBase.
 */
public final class ScopeContext extends ScopeGuardBase {

  /**
   * The scoped instance, set by the module once built.
   */
  public Object instance;

  private InjectorLike injector;

  private ScopeContext() {
  }

  public static ScopeContext obtain(ScopeContext context) {
    return context != null ? context : new ScopeContext();
  }

  public static ScopeContext enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    ScopeContext guard = new ScopeContext();
    guard.enter(ctx);
    return guard;
  }

  /**
   * True when no instance has been built yet; the scope is then entered until exit.
   */
  public boolean enter(InjectorLike ctx) {
    if (instance != null) {
      return false;
    }
    injector = ctx.getApplicationInjector();
    enterScope(ctx);
    return true;
  }

  /**
   * The injector of the scope entered by enter.
   */
  public InjectorLike getInjector() {
    return injector;
  }

  public void exit() {
    injector = null;
    exitScope();
  }
}
