/*
 * Shows an admin chat message as a single text line: the layout's text view is found once at
 * construction, and each bind copies the item's message text into it.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.chat.TextMessageItem;

public final class AdminMessageView extends BaseChatItemView {
    private final TextView messageText;

    public AdminMessageView(Context context) {
        super(context, R.layout.list_admin_item_chat, R.id.admin_message_container);
        this.messageText = (TextView) findViewById(R.id.media_message_text);
    }

    private void bindAdminMessage(TextMessageItem chatItem) {
        this.messageText.setText(chatItem.getMessageText());
    }

    @Override
    protected final void bindItem(ChatItem chatItem) {
        // Items bound to this view must be TextMessageItem; any other ChatItem fails the cast.
        bindAdminMessage((TextMessageItem) chatItem);
    }
}
