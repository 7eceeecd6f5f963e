/*
 * Supplies ContactSelectorFragment's dependencies by passing module-provided objects and a new
 * ContactSyncController to injectFields, in its parameter order.
 */
package com.facebook.flash.app.inject;

import com.facebook.inject.Injector;
import com.vendor.android.ui.keyboard.height.ContactSyncController;

public final class ContactSelectorFragmentInjector extends Injector {

  @Override public void injectMembers(Object instance) {
    // The cast assumes the registry only hands this injector ContactSelectorFragment instances.
    injectFragment((ContactSelectorFragment) instance);
  }

  private void injectFragment(ContactSelectorFragment instance) {
    ContactSelectorFragment.injectFields(instance, AppModule.provideMediaStore(this), AppModule.provideSyncController(this), AppModule.provideAnalytics(this), AppModule.provideExecutor(this), AppModule.provideSessionStore(this), AppModule.provideDataStore(this), new ContactSyncController(), AppModule.provideAppConfig(this), AppModule.provideOmnistoreClient(this), AppModule.provideOmnistoreLazy(this), AppModule.provideCommonService(this));
  }

  @Override public boolean equals(Object object) {
    // Equality depends only on the class, so any two instances compare equal.
    return object instanceof ContactSelectorFragmentInjector;
  }
}
