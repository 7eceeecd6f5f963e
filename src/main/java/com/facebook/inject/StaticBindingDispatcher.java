package com.facebook.inject;

/**
 * Main entry point for Static DI. Dispatches calls to classes that define bindings.
 */
public final class StaticBindingDispatcher {

  /**
   * Bits 11 to 15 select the category. For id 130, (130 >> 11) & 0x1f is 0, so it goes to
   * StaticBindings.
   */
  private static final int CATEGORY_MASK = 0x1f;
  private static final int SHIFT = 11;
  private static final int FLASH_STATIC_BINDINGS = 0;

  public static Object getBinding(int id, InjectorLike injector) {
    switch ((id >> SHIFT) & CATEGORY_MASK) {
      case FLASH_STATIC_BINDINGS:
        return StaticBindings.getBinding(id, asInjector(injector));
      default:
        throw new IllegalArgumentException("Invalid Static DI binding id");
    }
  }

  /**
   * Every lookup context is an Injector; any other InjectorLike is wrapped in one.
   */
  private static Injector asInjector(InjectorLike injector) {
    if (injector instanceof Injector) {
      return (Injector) injector;
    }
    Injector wrapper = new Injector();
    wrapper.setInjector(injector);
    return wrapper;
  }

}
