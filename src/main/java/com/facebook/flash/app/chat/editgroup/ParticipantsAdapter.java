/*
 * Feeds the participant list with one ParticipantRow per participant followed by one
 * EditGroupFooter, using view type 1 for rows and 2 for the footer. setParticipants swaps the list
 * and redraws everything. The list must be set before the adapter is asked for counts, types or
 * ids, since those read it. With three participants there are four items, and the footer is at
 * position 3.
 */
package com.facebook.flash.app.chat.editgroup;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.flash.app.data.model.ChatParticipant;

import java.util.List;

public final class ParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /* package */ final EditGroupCallbacks callbacks;
  /* package */ List<ChatParticipant> participants;
  /**
   * Passed to the footer on each bind so it loads that thread's notification state.
   */
  private final String threadId;

  public ParticipantsAdapter(EditGroupCallbacks callbacks, String threadId) {
    this.callbacks = callbacks;
    this.threadId = threadId;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 1 builds a participant row and type 2 the footer. Any other type throws.
    switch (viewType) {
      case 1:
        ParticipantRow row = new ParticipantRow(parent.getContext());
        return new ParticipantViewHolder(this, row);
      case 2:
        EditGroupFooter footer = new EditGroupFooter(parent.getContext());
        return new EditGroupFooterViewHolder(footer);
      default:
        throw new IllegalArgumentException(viewType + " is not a valid viewType");
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    int viewType = getItemViewType(position);
    switch (viewType) {
      case 1:
        ParticipantRow row = (ParticipantRow) viewHolder.itemView;
        ChatParticipant participant = participants.get(position);
        row.setParticipant(participant);
        break;
      case 2:
        EditGroupFooter footer = (EditGroupFooter) viewHolder.itemView;
        // The listener is set before setGroupId, which attaches the notification listeners.
        footer.setListener(callbacks);
        footer.setGroupId(threadId);
        break;
      default:
        throw new IllegalStateException(viewType + " is not a valid view type");
    }
  }

  @Override
  public int getItemCount() {
    // One extra item for the footer, so an empty list still shows the footer alone.
    return participants.size() + 1;
  }

  public void setParticipants(List<ChatParticipant> participants) {
    this.participants = participants;
    notifyDataSetChanged();
  }

  // The footer sits after the last participant.
  @Override
  public int getItemViewType(int position) {
    return position == participants.size()
        ? 2
        : 1;
  }

  @Override
  public long getItemId(int position) {
    // The footer's id is fixed at 2, and participant ids come from the hash code of each
    // participant's id string.
    if (position == participants.size()) {
      return 2L;
    } else {
      return participants.get(position).getId().hashCode();
    }
  }
}
