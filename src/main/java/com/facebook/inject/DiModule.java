/*
 * Declares a binding module whose configure step adds no bindings.
 */
package com.facebook.inject;

public final class DiModule extends com.facebook.inject.BindingModule {
  @Override
  protected final void configure() {
  }
}
