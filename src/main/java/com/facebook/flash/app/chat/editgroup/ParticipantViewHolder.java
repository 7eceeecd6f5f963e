/*
 * Holds a participant row. It attaches a click listener that, when the adapter has callbacks,
 * looks up the participant at the clicked row's layout position in the adapter's list.
 */
package com.facebook.flash.app.chat.editgroup;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.flash.app.data.model.ChatParticipant;

public final class ParticipantViewHolder extends RecyclerView.ViewHolder {

  final ParticipantsAdapter adapter;

  public ParticipantViewHolder(ParticipantsAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ParticipantViewHolder.this.adapter.callbacks != null) {
          // For participant rows the layout position equals the index in the adapter's participant
          // list, because the footer comes last.
          int position = ParticipantViewHolder.this.getLayoutPosition();
          ChatParticipant participant = ParticipantViewHolder.this.adapter.participants.get(position);
        }
      }
    });
  }
}
