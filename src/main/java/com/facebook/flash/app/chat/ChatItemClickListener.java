/*
 * Callback that ChatItemViewHolder invokes with its bound ChatItem when the item view is clicked.
 */
package com.facebook.flash.app.chat;

public interface ChatItemClickListener {
  void onChatItemClick(ChatItem item);
}
