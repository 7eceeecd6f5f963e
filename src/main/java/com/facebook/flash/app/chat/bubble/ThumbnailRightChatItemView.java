package com.facebook.flash.app.chat.bubble;

import android.content.Context;

import com.facebook.IdRes;
import com.facebook.LayoutRes;

/**
 * Thumbnail row using the right layout, container id thumbnail_and_text.
 */
public final class ThumbnailRightChatItemView extends ThumbnailChatItemView {
    public ThumbnailRightChatItemView(Context context) {
        super(context, LayoutRes.thumbnail_with_text_right_item_chat, IdRes.thumbnail_and_text);
    }
}
