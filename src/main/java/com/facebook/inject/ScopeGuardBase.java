package com.facebook.inject;

/**
 * What every singleton guard does. The static enter of a guard gets the singleton's current value:
 * while it is still null the guard enters the application scope on this thread and is returned,
 * so the caller builds the singleton and calls exit in a finally block; once another thread has
 * built it, enter returns null and the caller keeps the existing instance. This is the second
 * check of the double-checked creation that every module factory performs under a class lock.
 */
abstract class ScopeGuardBase {

  private boolean entered;

  /**
   * Enters the scope of the application injector that ctx belongs to.
   */
  final void enterScope(InjectorLike ctx) {
    ScopeStack.push(ctx.getApplicationInjector());
    entered = true;
  }

  /**
   * Leaves the scope; a second call does nothing.
   */
  final void exitScope() {
    if (entered) {
      entered = false;
      ScopeStack.pop();
    }
  }
}
