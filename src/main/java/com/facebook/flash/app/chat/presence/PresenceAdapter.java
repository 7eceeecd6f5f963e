/*
 * Supplies a horizontal list of chat participants, binding each into a PresenceListItemView with
 * an outline color and a typing flag. The id set is filled from the second list passed to setItems
 * and from addTyping, and loses ids only one at a time through removeTyping. Membership in that
 * set drives both the sort order and the typing dots. The adapter also acts as the animation
 * listener for every holder it creates, so each animation frame becomes notifyItemChanged for that
 * row, which rebinds it.
 */
package com.facebook.flash.app.chat.presence;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.flash.app.chat.editgroup.ParticipantColors;
import com.facebook.flash.app.data.model.IndexAssigner;
import com.facebook.flash.app.data.model.ChatParticipant;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PresenceAdapter extends RecyclerView.Adapter implements PresenceAnimationUpdateListener {
    private final ParticipantColors chatManager;
    /**
     * sortItems sorts this list in place, so the caller's list is reordered too; it stays null
     * until setItems runs.
     */
    private List<ChatParticipant> items;
    private final Set<String> onlineIds = new HashSet<String>();
    private final IndexAssigner<String> typingIds = new IndexAssigner<String>();

    public PresenceAdapter(ParticipantColors chatManager) {
        this.chatManager = chatManager;
    }

    public final void setItems(List<ChatParticipant> items, List<ChatParticipant> participants) {
        this.items = items;
        for (ChatParticipant participant : participants) {
            onlineIds.add(participant.getId());
        }
        sortItems();
    }

    // Creates the view holder for a presence item.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    private PresenceViewHolder createViewHolder(ViewGroup parent) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.presence_list_item, parent, false);
        return new PresenceViewHolder(item, this);
    }

    // Binds the item at the given position to the holder.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PresenceViewHolder) holder, position);
    }

    private void bindViewHolder(PresenceViewHolder holder, int position) {
        ChatParticipant item = items.get(position);
        boolean isOnline = isOnline(item);
        // Rows that are typing or present get a palette color picked by the index assigned to
        // their id. All other rows get the transparent color, so their outline does not show.
        int colorId = (isOnline || item.isPresent()) ? chatManager.getColor(
                typingIds.indexFor(item.getId())) : android.R.color.transparent;
        holder.listItemView.bind(item, position, colorId, isOnline);
    }

    // Number of items.
    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // Stable id of the item at the given position.
    @Override
    public final long getItemId(int position) {
        // Derived from the id string's hash, so a row keeps its id across re-sorts; this matches
        // setHasStableIds(true) in PresenceRecyclerView.
        return items.get(position).getId().hashCode();
    }

    @Override
    public final void onAnimationUpdate(int position) {
        notifyItemChanged(position);
    }

    public final void sortItems() {
        // The comparator copies the id set, so later typing changes do not reorder rows until the
        // next call.
        Collections.sort(items, new PresenceComparator(onlineIds));
        notifyDataSetChanged();
    }

    public final void addTyping(String fbid) {
        onlineIds.add(fbid);
        // Rebinds every row without re-sorting, so only the typing flag and color change here.
        notifyDataSetChanged();
    }

    public final void removeTyping(String fbid) {
        onlineIds.remove(fbid);
        notifyDataSetChanged();
    }

    private boolean isOnline(ChatParticipant participant) {
        return onlineIds.contains(participant.getId());
    }
}
