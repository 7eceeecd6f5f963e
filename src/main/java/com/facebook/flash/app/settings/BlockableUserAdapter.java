/*
 * Shows contacts in BlockedUserRow views, each with its blocked state, and forwards row clicks to
 * a BlockToggleListener through BlockableUserViewHolder. Items are only appended, through addItem,
 * and each bind reads the item at the holder's position.
 */
package com.facebook.flash.app.settings;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.flash.app.view.list.rows.BlockedUserRow;
import com.google.common.base.Strings;

import java.util.LinkedList;

public class BlockableUserAdapter extends RecyclerView.Adapter<BlockableUserViewHolder> {
    /**
     * Backing list, read by position on bind and by the view holder on click through package
     * access.
     */
    final LinkedList<ContactItem> items = new LinkedList<>();
    /**
     * Must be set before any row is clicked, because the view holder calls it without a null
     * check.
     */
    BlockToggleListener blockToggleListener;

    public BlockableUserAdapter() {
    }

    // Variant used by the injection provider.
    public BlockableUserAdapter(byte unused) {
    }

    @Override
    public final BlockableUserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return buildViewHolder(viewGroup);
    }

    @Override
    public final void onBindViewHolder(BlockableUserViewHolder blockableUserViewHolder, int i) {
        bindRow(blockableUserViewHolder, i);
    }

    private BlockableUserViewHolder buildViewHolder(ViewGroup viewGroup) {
        return new BlockableUserViewHolder(this, new BlockedUserRow(viewGroup.getContext()));
    }

    private void bindRow(BlockableUserViewHolder blockableUserViewHolder, int i) {
        BlockedUserRow blockedUserRow = (BlockedUserRow) blockableUserViewHolder.itemView;
        ContactItem contactItem = this.items.get(i);
        blockedUserRow.setTitle(contactItem.getContact().name());
        // A null or empty URL falls through to the id-based branch.
        if (!Strings.isNullOrEmpty(contactItem.getContact().profilePictureUrl())) {
            blockedUserRow.setProfilePicture(contactItem.getContact().profilePictureUrl(), 2);
        } else {
            // No picture URL: load the picture by contact id instead.
            blockedUserRow.setProfilePicture(contactItem.getContact().id(), 0);
        }
        blockedUserRow.setBlocked(contactItem.isBlocked());
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final void addItem(ContactItem contactItem) {
        this.items.addLast(contactItem);
        // The new item sits at size minus one, so only that slot is announced: with three items
        // already shown, it lands at index 3.
        notifyItemInserted(this.items.size() - 1);
    }

    public final void setBlockToggleListener(BlockToggleListener blockToggleListener) {
        this.blockToggleListener = blockToggleListener;
    }
}
