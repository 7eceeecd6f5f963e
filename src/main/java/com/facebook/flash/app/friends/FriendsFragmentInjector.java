/*
 * Fills a FriendsFragment's dependencies: inject casts the object and passes one value from each
 * FriendsModule provider, in the same order as the parameters of
 * FriendsFragment.injectDependencies. equals treats any two FriendsFragmentInjector objects as
 * equal, as the class has no fields of its own.
 */
package com.facebook.flash.app.friends;

import com.facebook.inject.Injector;

public final class FriendsFragmentInjector extends Injector {

  @Override
  public final void inject(Object object) {
    // An object that is not a FriendsFragment makes this cast throw ClassCastException.
    injectFragment((FriendsFragment) object);
  }

  private void injectFragment(FriendsFragment object) {

    FriendsFragment.injectDependencies(
        object,
        FriendsModule.provideNotificationManager(this),
        FriendsModule.provideFriendViewProvider(this),
        FriendsModule.provideAdapterProvider(this),
        FriendsModule.provideFriendsPresenter(this),
        FriendsModule.provideAccountManager(this),
        FriendsModule.provideUserSearchClient(this),
        FriendsModule.provideAppLifecycle(this),
        FriendsModule.provideExecutorService(this),
        FriendsModule.provideContactsStore(this),
        FriendsModule.provideAppDataCache(this),
        FriendsModule.provideAnalytics(this),
        FriendsModule.provideProfilePicManager(this));
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof FriendsFragmentInjector;
  }
}
