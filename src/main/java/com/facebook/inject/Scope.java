package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class Scope extends ScopeGuardBase {

  private Scope() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static Scope enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    Scope guard = new Scope();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
