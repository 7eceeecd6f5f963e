/*
 * Feeds a ChatItemList into a RecyclerView. Each item's getViewType picks the view type, and
 * onCreateViewHolder turns that number into a concrete chat item view. Binding hands the item at
 * that index to a ChatItemViewHolder, which also wires the shared click listener. The list is read
 * live on every call rather than copied.
 */
package com.facebook.flash.app.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.flash.app.chat.bubble.AdminMessageView;
import com.facebook.flash.app.chat.bubble.BaseChatItemView;
import com.facebook.flash.app.chat.bubble.MediaChatItemView;
import com.facebook.flash.app.chat.bubble.NameChatItemView;
import com.facebook.flash.app.chat.bubble.TextBubbleChatItemView;
import com.facebook.flash.app.chat.bubble.ThumbnailLeftChatItemView;
import com.facebook.flash.app.chat.bubble.ThumbnailRightChatItemView;
import com.facebook.flash.app.chat.bubble.TimestampChatItemView;

/**
 * Adapter for chat history.
 */
public final class ChatItemAdapter
    extends RecyclerView.Adapter {
  private final Context context;
  private final ChatItemList items;
  private final ChatItemClickListener clickListener;

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return createItemView(viewType);
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {
    bindItem((ChatItemViewHolder) holder, index);
  }

  public ChatItemAdapter(final ChatItemList items, final Context context,
                         final ChatItemClickListener clickListener) {
    this.items = items;
    this.context = context;
    this.clickListener = clickListener;
  }

  private ChatItemViewHolder createItemView(final int viewType) {
    BaseChatItemView itemView;
    // Types 5 and 7 share the left thumbnail view, and 6 and 8 share the right one.
    // ChatMessageItem reports 2 and so gets a MediaChatItemView. Any number outside 0 to 8 throws
    // IllegalArgumentException.
    switch (viewType) {
      case 0:
        itemView = new TimestampChatItemView(context);
        break;
      case 1:
        itemView = new TextBubbleChatItemView(context);
        break;
      case 2:
        itemView = new MediaChatItemView(context);
        break;
      case 3:
        itemView = new AdminMessageView(context);
        break;
      case 4:
        itemView = new NameChatItemView(context);
        break;
      case 5:
      case 7:
        itemView = new ThumbnailLeftChatItemView(context);
        break;
      case 6:
      case 8:
        itemView = new ThumbnailRightChatItemView(context);
        break;
      default:
        throw new IllegalArgumentException("unsupported type chat item view");
    }
    return new ChatItemViewHolder(itemView, clickListener);
  }

  private void bindItem(final ChatItemViewHolder holder, final int index) {
    holder.bindChatItem(items.getItem(index));
  }

  @Override
  public final int getItemViewType(final int index) {
    // Must agree with createItemView's switch, since RecyclerView passes this value back as
    // viewType when it needs a new holder.
    return items.getItem(index).getViewType();
  }

  @Override
  public final int getItemCount() {
    return items.getItemCount();
  }
}
