package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class SingletonScope extends ScopeGuardBase {

  private SingletonScope() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static SingletonScope enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    SingletonScope guard = new SingletonScope();
    guard.enterScope(ctx);
    return guard;
  }

  public void exit() {
    exitScope();
  }
}
