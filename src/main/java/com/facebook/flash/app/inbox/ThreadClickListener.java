/*
 * Handles a tap on an inbox row: the view must be an InboxRow tagged with its ChatThread, and that
 * thread and the row's thumbnail view go to the adapter's listener.
 */
package com.facebook.flash.app.inbox;

import android.view.View;

import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.view.list.rows.InboxRow;

final class ThreadClickListener implements View.OnClickListener {

  final ThreadListAdapter adapter;

  ThreadClickListener(
      final ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(final View v) {

    final InboxRow row = (InboxRow) v;

    /* Open the thread. */
    final ChatThread thread = (ChatThread) v.getTag();

    adapter.listener.onItemClicked(thread, row.getThumbnailView());
  }
}
