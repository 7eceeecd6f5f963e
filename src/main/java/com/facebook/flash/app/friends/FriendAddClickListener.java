/*
 * Handles a click on a friend row's add button: it reads the Friend from the clicked view's tag
 * and hands it, with the navigator and list adapter, to the action handler along with an
 * AddDoneRunnable that refreshes the list. The handler is then shown, and the search field loses
 * focus.
 */
package com.facebook.flash.app.friends;

import android.view.View;
import android.widget.EditText;

import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.navigation.Navigator;

/**
 * Attaches the Add action callback to related click events
 *
 */
final class FriendAddClickListener implements View.OnClickListener {
    final Navigator navigation;
    /**
     * Read by AddDoneRunnable to refresh the list once the add completes.
     */
    final BaseListAdapter listView;
    final EditText searchField;
    final FriendActionHandler controller;

    FriendAddClickListener(FriendActionHandler controller, Navigator navigation, BaseListAdapter listView, EditText searchField) {
        this.controller = controller;
        this.navigation = navigation;
        this.listView = listView;
        this.searchField = searchField;
    }

    @Override
    public final void onClick(final View anchor) {
        // The view's tag must hold a Friend or this cast throws ClassCastException; bindFriend is
        // called before show so the handler has its friend when shown.
        controller.bindFriend(navigation, listView, (Friend) anchor.getTag(), new AddDoneRunnable(this));
        controller.show();

        // drop focus from the search field if there is one
        if (searchField != null) {
            searchField.clearFocus();
        }
    }
}
