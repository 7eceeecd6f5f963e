/*
 * Assisted factory for FriendsAdapter. The caller supplies the per-screen arguments: search box,
 * navigator, sort callback, list config, color, row-click switch and feature. The injector fills
 * in the rest through FriendsModule lookups.
 */
package com.facebook.flash.app.friends;

import android.support.v7.util.SortedList;
import android.widget.EditText;

import com.facebook.inject.AssistedProvider;
import com.facebook.inject.InjectorLike;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;

public class FriendsAdapterProvider extends AssistedProvider<FriendsAdapter> {
  public FriendsAdapterProvider() {}

  public FriendsAdapterProvider(InjectorLike injector) {
    initialize(injector);
  }

  public final FriendsAdapter create(
      EditText searchBox,
      Navigator navigator,
      SortedList.Callback<Friend> itemCallback,
      ListConfig config,
      FriendButtonColor headerColor,
      boolean removeFriendsAndBlockFriendButtons,
      HowFound feature) {
    // provideFriendsRegistry supplies the FriendshipManager, provideFriendsLoader the
    // FriendActionHandler, then MobileConfig and Context, in constructor order.
    return new FriendsAdapter(
        FriendsModule.provideFriendsRegistry(this),
        FriendsModule.provideFriendsLoader(this),
        FriendsModule.provideMobileConfig(this),
        FriendsModule.provideContext(this),
        searchBox,
        navigator,
        itemCallback,
        config,
        headerColor,
        removeFriendsAndBlockFriendButtons,
        feature);
  }
}
