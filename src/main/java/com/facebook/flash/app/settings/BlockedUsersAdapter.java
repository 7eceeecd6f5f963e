/*
 * Shows blocked users as TitleSubtitleImageRow rows, and each row's image button unblocks its user
 * through the OmnistoreClient. addItems fills the list in bulk, while UnblockClickListener removes
 * single rows, so the list and the adapter's change notifications must stay in step.
 */
package com.facebook.flash.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.flash.app.view.list.rows.TitleSubtitleImageRow;
import com.facebook.flash.omnistore.client.OmnistoreClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUserViewHolder> {
    /**
     * Typed as BlockedUserItem; only entries that are BlockedUser carry an id to unblock.
     */
    final List<BlockedUserItem> items = new ArrayList<>();
    final OmnistoreClient omnistoreClient;

    public BlockedUsersAdapter(OmnistoreClient omnistoreClient) {
        this.omnistoreClient = omnistoreClient;
    }

    // Variant used by the injection provider.
    public BlockedUsersAdapter(OmnistoreClient omnistoreClient, byte unused) {
        this.omnistoreClient = omnistoreClient;
    }

    @Override
    public final BlockedUserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return buildViewHolder(viewGroup);
    }

    @Override
    public final void onBindViewHolder(BlockedUserViewHolder blockedUserViewHolder, int i) {
        bindRow(blockedUserViewHolder, i);
    }

    private static BlockedUserViewHolder buildViewHolder(ViewGroup viewGroup) {
        return new BlockedUserViewHolder(new TitleSubtitleImageRow(viewGroup.getContext()));
    }

    private void bindRow(BlockedUserViewHolder blockedUserViewHolder, int i) {
        TitleSubtitleImageRow titleSubtitleImageRow = (TitleSubtitleImageRow) blockedUserViewHolder.itemView;
        BlockedUserItem blockedUserItem = this.items.get(i);
        titleSubtitleImageRow.setTitle(blockedUserItem.title);
        titleSubtitleImageRow.setSubtitle(blockedUserItem.subtitle);
        // A fresh listener is set on each bind. It keeps the holder rather than a position, so the
        // position is looked up when the button is clicked.
        titleSubtitleImageRow.setImageButtonClickListener(new UnblockClickListener(this, blockedUserViewHolder));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final void addItems(Collection<BlockedUserItem> collection) {
        this.items.addAll(collection);
        // Redraws the whole list instead of announcing only the appended range.
        notifyDataSetChanged();
    }

    /**
     * The unblock button of a blocked-list row: unblocks the user of the row the holder shows now and
     * takes the row out of the list.
     */
    static final class UnblockClickListener implements View.OnClickListener {
      final BlockedUsersAdapter adapter;
      final BlockedUserViewHolder holder;

      UnblockClickListener(BlockedUsersAdapter adapter, BlockedUserViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
      }

      @Override
      public final void onClick(View view) {
        // Reading the position now keeps it right after earlier rows were removed. NO_POSITION
        // means the holder is not placed in the list, so the click is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        // Removing from the list before notifyItemRemoved keeps getItemCount consistent with the
        // announced change.
        BlockedUserItem item = adapter.items.remove(position);
        // Items of other BlockedUserItem types leave the list without an unblock call.
        if (item instanceof BlockedUser) {
          adapter.omnistoreClient.unblockUser(((BlockedUser) item).id);
        }
        adapter.notifyItemRemoved(position);
      }
    }
}
