/*
 * Fills an AddFriendsFragment's dependencies from FriendsModule through its setDependencies. An
 * argument of any other type fails the cast in injectMembers.
 */
package com.facebook.flash.app.friends;

import com.facebook.inject.Injector;

public final class AddFriendsFragmentBinder extends Injector {

  @Override
  public void injectMembers(Object arg) {
    injectFields((AddFriendsFragment) arg);
  }

  private void injectFields(AddFriendsFragment arg) {
    AddFriendsFragment.setDependencies(arg,
        FriendsModule.provideFriendsPresenter(this),
        FriendsModule.provideAdapterProvider(this),
        FriendsModule.provideContactsStore(this),
        FriendsModule.provideAnalytics(this));
  }

  @Override
  public boolean equals(Object obj) {
    // Every binder instance equals every other one, so binders compare by type alone.
    return obj instanceof AddFriendsFragmentBinder;
  }

}
