/*
 * Base for text rows: it inflates the shared text layout, whose container is a LinearLayout, finds
 * the message text view and gives it a starting color from the subclass's colorId. Subclasses may
 * recolor it on each bind.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;

public abstract class TextChatItemView<T extends ChatItem> extends BaseChatItemView<T, LinearLayout> {
    protected final TextView messageText;

    public TextChatItemView(Context context, int colorId) {
        super(context, R.layout.list_text_item_chat, R.id.message_container);
        Resources resources = getResources();
        this.messageText = (TextView) findViewById(R.id.message_text);
        this.messageText.setTextColor(resources.getColor(colorId));
    }
}
