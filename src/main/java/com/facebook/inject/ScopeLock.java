package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class ScopeLock extends ScopeGuardBase {

  private ScopeLock() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static ScopeLock enter(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    ScopeLock guard = new ScopeLock();
    guard.enterScope(ctx);
    return guard;
  }

  public static ScopeLock acquire(Object instance, InjectorLike ctx) {
    return enter(instance, ctx);
  }

  public void exit() {
    exitScope();
  }

  public void release() {
    exit();
  }
}
