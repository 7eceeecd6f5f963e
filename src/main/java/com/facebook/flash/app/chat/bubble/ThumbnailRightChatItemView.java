/*
 * Right-variant thumbnail row: passes the right layout and the same thumbnail_and_text container
 * id to ThumbnailChatItemView.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;

import com.facebook.R;

public final class ThumbnailRightChatItemView extends ThumbnailChatItemView {
    public ThumbnailRightChatItemView(Context context) {
        super(context, R.layout.thumbnail_with_text_right_item_chat, R.id.thumbnail_and_text);
    }
}
