package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class ScopeToken extends ScopeGuardBase {

  private ScopeToken() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static ScopeToken enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    ScopeToken guard = new ScopeToken();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
