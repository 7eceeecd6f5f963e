/*
 * Handles a long press on an inbox row tagged with its ChatThread. The adapter resolves the
 * thread's indicator; LONG_PRESS_TO_REPLAY asks the listener to delete the thread, and any other
 * state asks it to archive the thread.
 */
package com.facebook.flash.app.inbox;

import android.view.View;

import com.facebook.flash.app.data.model.ChatThread;
import com.facebook.flash.app.view.list.rows.InboxRow;

final class ThreadLongClickListener implements View.OnLongClickListener {

  final ThreadListAdapter adapter;

  ThreadLongClickListener(ThreadListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public boolean onLongClick(final View v) {
    final InboxRow row = (InboxRow) v;
    final ChatThread thread = (ChatThread) v.getTag();

    final ChatIndicator state = adapter.resolveRowState(thread);
    if (state == ChatIndicator.LONG_PRESS_TO_REPLAY) {
      row.getThumbnailView();
      adapter.listener.onItemDeleted(thread);
    } else {
      row.getThumbnailView();
      adapter.listener.onItemArchived(thread);
    }

    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}
