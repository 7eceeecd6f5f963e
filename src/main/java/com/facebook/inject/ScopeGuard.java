package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class ScopeGuard extends ScopeGuardBase {

  private ScopeGuard() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static ScopeGuard enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    ScopeGuard guard = new ScopeGuard();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }

  public void close() {
    exit();
  }

  public void release() {
    exit();
  }
}
