package com.facebook.flash.app.friends;

import com.facebook.inject.Injector;

/**
 * Supplies MyFriendsFragment with its view provider, list adapter factory and feed store, in
 * injectDependencies order.
 */
public final class MyFriendsFragmentInjector extends Injector {
  @Override
  public final void inject(Object instance) {
    injectFragment((MyFriendsFragment) instance);
  }

  private void injectFragment(MyFriendsFragment instance) {
    MyFriendsFragment.injectDependencies(
        instance,
        FriendsModule.provideFriendViewProvider(this),
        FriendsModule.provideFriendsTracker(this),
        FriendsModule.provideContactsStore(this));
  }

  @Override
  public final boolean equals(Object instance) {
    // Every MyFriendsFragmentInjector equals every other, whatever its state.
    return instance instanceof MyFriendsFragmentInjector;
  }
}
