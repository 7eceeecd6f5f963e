package com.facebook.inject;

/**
 * A module: configure adds its bindings and the modules it needs to the binder that installs it.
 * A module is installed once per injector, however many modules install or require it.
 */
public abstract class AbstractModule {

  private Binder binder;

  protected abstract void configure();

  /**
   * The binder this module is being configured with; only valid inside configure.
   */
  protected Binder getBinder() {
    if (binder == null) {
      throw new IllegalStateException(
          getClass().getName() + ": getBinder() is only valid while configure runs");
    }
    return binder;
  }

  final void configure(Binder binder) {
    this.binder = binder;
    try {
      configure();
    } finally {
      this.binder = null;
    }
  }
}
