/*
 * Holds one chat item view. On each bind it gives the view the new ChatItem and a click handler
 * that reports that item to the listener.
 */
package com.facebook.flash.app.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.flash.app.chat.bubble.BaseChatItemView;

public final class ChatItemViewHolder
    extends RecyclerView.ViewHolder {
  /**
   * Notified when the bound item view is clicked.
   */
  final ChatItemClickListener clickListener;

  public ChatItemViewHolder(final BaseChatItemView itemView, final
      ChatItemClickListener clickListener) {
    super(itemView);
    this.clickListener = clickListener;
  }

  public final void bindChatItem(final ChatItem chatItem) {
    ((BaseChatItemView) this.itemView).setChatItem(chatItem);
    // Replaced on every bind so that a recycled view reports the item it now shows, not an earlier
    // one.
    this.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(final View v) {
        clickListener.onChatItemClick(chatItem);
      }
    });
  }
}
