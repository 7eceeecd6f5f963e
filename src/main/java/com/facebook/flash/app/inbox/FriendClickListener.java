package com.facebook.flash.app.inbox;

import android.view.View;

/**
 * The friends section's button: goes to the friends page to add some.
 */
final class FriendClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  FriendClickListener(final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {
    adapter.navigator.showPage(3);
  }
}
