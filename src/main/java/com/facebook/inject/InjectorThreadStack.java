package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class InjectorThreadStack extends ScopeGuardBase {

  private InjectorThreadStack() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static InjectorThreadStack enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    InjectorThreadStack guard = new InjectorThreadStack();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
