/*
 * Handles a tap by forwarding a refresh request to the adapter's listener, and does nothing when
 * no listener is set.
 */
package com.facebook.flash.app.inbox;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  RefreshClickListener(
      final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {
    if (adapter.listener != null) {
      adapter.listener.onRefreshRequested();
    }
  }
}
