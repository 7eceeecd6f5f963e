package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class ScopeEntry extends ScopeGuardBase {

  private ScopeEntry() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static ScopeEntry enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    ScopeEntry guard = new ScopeEntry();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
