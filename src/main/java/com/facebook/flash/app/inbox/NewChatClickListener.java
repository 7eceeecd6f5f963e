/*
 * Handles a tap by asking the thread list adapter's navigator to show page 3; the tapped view is
 * ignored.
 */
package com.facebook.flash.app.inbox;

import android.view.View;

final class NewChatClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  NewChatClickListener(
      final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {
    adapter.navigator.showPage(3);
  }
}
