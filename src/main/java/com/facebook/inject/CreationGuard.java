package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class CreationGuard extends ScopeGuardBase {

  private CreationGuard() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static CreationGuard enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    CreationGuard guard = new CreationGuard();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
