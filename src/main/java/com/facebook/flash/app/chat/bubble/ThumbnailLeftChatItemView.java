/*
 * Left-variant thumbnail row: passes the left layout and the thumbnail_and_text container id to
 * ThumbnailChatItemView.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;

import com.facebook.R;

public final class ThumbnailLeftChatItemView extends ThumbnailChatItemView {
    public ThumbnailLeftChatItemView(Context context) {
        super(context, R.layout.thumbnail_with_text_left_item_chat, R.id.thumbnail_and_text);
    }
}
