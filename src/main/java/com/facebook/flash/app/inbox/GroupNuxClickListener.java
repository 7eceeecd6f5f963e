package com.facebook.flash.app.inbox;

import android.view.View;

import com.facebook.R;
import com.facebook.flash.app.inject.ContactSelectorFragment;
import com.facebook.flash.app.view.navigation.Navigator;

/**
 * The group prompt row: opens the contact picker over the inbox, where picking two or more friends
 * creates a group.
 */
final class GroupNuxClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  GroupNuxClickListener(final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {
    // The picker is stacked over the screen that listens to the list, the inbox.
    if (adapter.listener instanceof Navigator) {
      ((Navigator) adapter.listener).showFragment(
          R.id.inbox_fragment,
          ContactSelectorFragment.newInstance(null, "InboxFragment"),
          "SelectContactFragment",
          R.anim.slide_in_from_bottom,
          R.anim.slide_out_from_top);
    }
  }
}
