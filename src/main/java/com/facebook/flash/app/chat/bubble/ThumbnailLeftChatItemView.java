package com.facebook.flash.app.chat.bubble;

import android.content.Context;

import com.facebook.IdRes;
import com.facebook.LayoutRes;

/**
 * Thumbnail row using the left layout, container id thumbnail_and_text.
 */
public final class ThumbnailLeftChatItemView extends ThumbnailChatItemView {
    public ThumbnailLeftChatItemView(Context context) {
        super(context, LayoutRes.thumbnail_with_text_left_item_chat, IdRes.thumbnail_and_text);
    }
}
