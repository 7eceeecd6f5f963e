/*
 * Injection module for the group-title feature: configure() installs the bindings, and the static
 * methods build the factory and resolve its GroupStore.
 */
package com.facebook.flash.app.chat.grouptitle;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Injector;
import com.facebook.flash.app.data.cache.GroupStore;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

public class EditTitleModule extends AbstractModule {
  @Override
  protected void configure() {
    EditTitleBindings.bind(getBinder());
  }

  public static final Object provideFactory(Injector injector) {
    return new EditTitleDialogFactory(EditTitleModule.provideDataStore(injector));
  }

  /**
   * Debug builds resolve GroupStore by class through the injector; other builds fetch it by the
   * GROUP_STORE key from StaticBindingDispatcher.
   */
  public static GroupStore provideDataStore(Injector injector) {
    return DebugFlags.IS_DEBUG
        ? injector.getInstance(GroupStore.class)
        : (GroupStore) StaticBindingDispatcher.getBinding(InjectionKeys.GROUP_STORE, injector);
  }
}
