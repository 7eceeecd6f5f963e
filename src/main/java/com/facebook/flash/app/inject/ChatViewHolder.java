/*
 * Holds one row view of ChatListAdapter and installs a click handler on it. The handler forwards
 * clicks on contact rows to the adapter's listener.
 */
package com.facebook.flash.app.inject;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ChatViewHolder extends RecyclerView.ViewHolder {

  public View view;

  final ChatListAdapter adapter;

  public ChatViewHolder(final ChatListAdapter adapter, final View view) {
    super(view);
    this.adapter = adapter;
    this.view = view;
    this.view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // NO_POSITION means the holder no longer maps to an adapter item. Indexing items with it
        // would fail, so the click is dropped.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
          return;
        }
        final ChatListItem item = adapter.items.get(getAdapterPosition());
        // only contact rows report clicks
        if (adapter.listener != null && item.getType() == 7) {
          adapter.listener.onItemClick(adapter.items.get(getAdapterPosition()), v);
        }
      }
    });
  }
}
