/*
 * Builds FriendsListAdapter instances, taking the manager, the action handler and the emoji store
 * from FriendsModule and the rest from the caller. setStore runs before the adapter is returned,
 * so an adapter built here never binds with a null store.
 */
package com.facebook.flash.app.friends;

import android.content.Context;

import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.inject.InjectableFactory;
import com.facebook.inject.InjectionScope;

public class FriendsListAdapterFactory extends InjectableFactory<FriendsListAdapter> {

  public FriendsListAdapterFactory() {
    super();
  }

  public FriendsListAdapterFactory(InjectionScope injector) {
    setInjector(injector);
  }

  public FriendsListAdapter create(Navigator navigator,
      android.support.v7.util.SortedList.Callback<Friend> comparator, String name, ListConfig config, Context context) {
    FriendsListAdapter r = new FriendsListAdapter(
        FriendsModule.provideFriendsRegistry(this),
        FriendsModule.provideFriendsLoader(this),
        navigator,
        comparator, name, config, context);
    FriendsListAdapter.setStore(r, FriendsModule.provideFlashDataStore(this));
    return r;
  }
}
