/*
 * Builds SearchResultsAdapter instances, combining the friends registry, loader and navigation
 * state fetched from FriendsModule through this provider with the caller's search field,
 * navigator, sorted-list callback, section title, list config and HowFound value.
 */
package com.facebook.flash.app.friends;

import android.widget.EditText;

import com.facebook.inject.ObjectProvider;
import com.facebook.inject.ProviderContext;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.common.HowFound;

/**
 * Factory for building {@link SearchResultsAdapter}
 *
 */
public class FriendViewProvider extends ObjectProvider<SearchResultsAdapter> {
    /**
     * Unlike the context constructor, this one does not call bind.
     */
    public FriendViewProvider() {
    }

    public FriendViewProvider(final ProviderContext context) {
        bind(context);
    }

    public final SearchResultsAdapter createView(EditText searchField, Navigator navigator, android.support.v7.util.SortedList.Callback<Friend> friendList, String sectionTitle, ListConfig config, HowFound action) {

        // Each call fetches the module dependencies again and returns a new adapter.
        return new SearchResultsAdapter(FriendsModule.provideFriendsRegistry(this), FriendsModule.provideFriendsLoader(this), FriendsModule.provideNavigationState(this), searchField, navigator, friendList, sectionTitle, config, action);

    }
}
