package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class SingletonScopeGuard extends ScopeGuardBase {

  private SingletonScopeGuard() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static SingletonScopeGuard enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    SingletonScopeGuard guard = new SingletonScopeGuard();
    guard.enterScope(ctx);
    return guard;
  }

  public static SingletonScopeGuard begin(Object instance, InjectorLike ctx) {
    return enter(instance, ctx);
  }

  public void exit() {
    exitScope();
  }

  public void end() {
    exit();
  }
}
