package com.facebook.inject;

/**
 * Guards the creation of a singleton in a module factory; see ScopeGuardBase.
 */
public final class ProviderGuard extends ScopeGuardBase {

  private ProviderGuard() {
  }

  /**
   * Returns a guard that has entered the application scope while instance is still null, else
   * null.
   */
  public static ProviderGuard acquire(Object instance, InjectorLike ctx) {
    if (instance != null) {
      return null;
    }
    ProviderGuard guard = new ProviderGuard();
    guard.enterScope(ctx);
    return guard;
  }

  public void release() {
    exitScope();
  }
}
