package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class SingletonGuard extends ScopeGuardBase {

  private SingletonGuard() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static SingletonGuard enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    SingletonGuard guard = new SingletonGuard();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
