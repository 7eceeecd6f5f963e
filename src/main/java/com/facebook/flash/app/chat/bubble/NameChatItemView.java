/*
 * Shows a name line for a media message: the item's path becomes the text, and its media type
 * value is used as a color resource for the text color.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.chat.ChatMediaMessage;

public final class NameChatItemView extends BaseChatItemView {
    private final TextView messageText;

    public NameChatItemView(Context context) {
        super(context, R.layout.list_name_item_chat, R.id.container);
        this.messageText = (TextView) findViewById(R.id.media_message_text);
    }

    private void bindName(ChatMediaMessage chatItem) {
        this.messageText.setText(chatItem.getPath());
        this.messageText.setTextColor(getResources().getColor(chatItem.getMediaType()));
        // withAlpha(178) keeps that color at about 70% opacity (178 of 255).
        this.messageText.setTextColor(this.messageText.getTextColors().withAlpha(178));
    }

    @Override
    protected final void bindItem(ChatItem chatItem) {
        bindName((ChatMediaMessage) chatItem);
    }
}
