/*
 * Binds a text chat bubble. It picks a bubble background by whether the item has an attachment and
 * who sent it, and tints that background and the text with the item's colors. It then sets the
 * message text and shows or hides the avatar.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.chat.MediaMessageItem;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;

public final class TextBubbleChatItemView extends TextChatItemView {
    private final ProfilePictureDrawee avatar;

    public TextBubbleChatItemView(Context context) {
        super(context, R.color.chat_bubble_text_message_text_color);
        this.avatar = (ProfilePictureDrawee) findViewById(R.id.avatar);
    }

    private void bindTextMessage(MediaMessageItem chatItem) {
        Resources resources = getResources();
        GradientDrawable backgroundDrawable;
        // With no attachment, both senders use the primary bubble; with one, own items get the
        // outgoing shape and others the incoming one.
        if (!chatItem.hasAttachment()) {
            backgroundDrawable = (GradientDrawable) resources.getDrawable(R.drawable.chat_bubble_primary);
        } else if (chatItem.isFromSelf()) {
            backgroundDrawable = (GradientDrawable) resources.getDrawable(R.drawable.chat_bubble_attachment_outgoing);
        } else {
            backgroundDrawable = (GradientDrawable) resources.getDrawable(R.drawable.chat_bubble_attachment_incoming);
        }
        // Mutated before setColor so the tint does not carry over into the drawable other bubbles
        // share.
        backgroundDrawable = (GradientDrawable) backgroundDrawable.mutate();
        backgroundDrawable.setColor(resources.getColor(chatItem.getBubbleColor()));
        this.messageText.setTextColor(resources.getColor(chatItem.getTextColor()));
        this.messageText.setBackground(backgroundDrawable);
        this.messageText.setText(chatItem.getMessageText());
        bindDrawee(chatItem, this.avatar);
    }

    @Override
    protected final void bindItem(ChatItem chatItem) {
        bindTextMessage((MediaMessageItem) chatItem);
    }
}
