/*
 * Builds AddedMeAdapter instances. The first three constructor arguments come from FriendsModule
 * lookups made with this factory, and the caller supplies the rest unchanged. The second
 * constructor installs the given InjectionScope through setInjector, while the no-argument one
 * only calls the base constructor.
 */
package com.facebook.flash.app.friends;

import android.widget.EditText;

import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;
import com.facebook.inject.InjectableFactory;
import com.facebook.inject.InjectionScope;

public class AddedMeAdapterFactory extends InjectableFactory<AddedMeAdapter> {
  
  public AddedMeAdapterFactory() {
    super();
  }

  public AddedMeAdapterFactory(InjectionScope injector) {
    setInjector(injector);
  }

  public AddedMeAdapter create(EditText searchBar,
                               Navigator navigator,
                               android.support.v7.util.SortedList.Callback<Friend> comparator,
                               String name,
                               ListConfig config,
                               FriendButtonColor colorScheme,
                               boolean showRowActions,
                               HowFound source) {
    return new AddedMeAdapter(FriendsModule.provideFriendsRegistry(this),
        FriendsModule.provideFriendsLoader(this),
        FriendsModule.provideNavigationState(this),
      searchBar,
      navigator,
      comparator,
      name,
      config,
      colorScheme,
      showRowActions,
      source);
  }

}
