package com.facebook.flash.app.inbox;

import com.facebook.inject.Injector;

/**
 * Fills the injected fields of InboxFragment through its injectFields method.
 */
public final class InboxFragmentInjector extends Injector {

  @Override
  public void injectMembers(Object instance) {
    // Any instance that is not an InboxFragment causes a ClassCastException.
    InboxFragment.injectFields(
        (InboxFragment) instance,
        AppProviders.getEventBus(this),
        AppProviders.getDataCache(this),
        AppProviders.getPreferenceStore(this),
        AppProviders.getMediaViewer(this),
        AppProviders.getOmnistoreSyncer(this));
  }

  /**
   * All injectors of this class compare equal.
   */
  @Override
  public boolean equals(Object object) {
    return object instanceof InboxFragmentInjector;
  }
}
