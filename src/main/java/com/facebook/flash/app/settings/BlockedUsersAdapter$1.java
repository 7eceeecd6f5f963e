package com.facebook.flash.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The unblock button of a blocked-list row: unblocks the user of the row the holder shows now and
 * takes the row out of the list.
 */
final class BlockedUsersAdapter$1 implements View.OnClickListener {
  final BlockedUsersAdapter adapter;
  final BlockedUserViewHolder holder;

  BlockedUsersAdapter$1(BlockedUsersAdapter adapter, BlockedUserViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    int position = holder.getAdapterPosition();
    if (position == RecyclerView.NO_POSITION) {
      return;
    }
    BlockedUserItem item = adapter.items.remove(position);
    if (item instanceof BlockedUser) {
      adapter.omnistoreClient.unblockUser(((BlockedUser) item).id);
    }
    adapter.notifyItemRemoved(position);
  }
}
