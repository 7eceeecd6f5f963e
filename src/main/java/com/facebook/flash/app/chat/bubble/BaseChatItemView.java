/*
 * Base for chat row views: it inflates a layout into itself and keeps its container view. On each
 * setChatItem it aligns that container right or left by sender, then hands the item to the
 * subclass's bindItem.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;

public abstract class BaseChatItemView<T extends ChatItem, V extends View> extends FrameLayout {
    protected final V container;

    protected abstract void bindItem(T t);

    public BaseChatItemView(Context context, int layoutId, int containerId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        this.container = findViewById(containerId);
    }

    public final void setChatItem(T chatItem) {
        // Gravity 5 is right and 3 is left, so own items sit on the right; the params are written
        // back so the new gravity takes effect.
        LayoutParams params = (LayoutParams) this.container.getLayoutParams();
        if (chatItem.isFromSelf()) {
            params.gravity = 5;
        } else {
            params.gravity = 3;
        }
        this.container.setLayoutParams(params);
        bindItem(chatItem);
    }

    protected static void bindDrawee(ChatItem chatItem, ProfilePictureDrawee drawee) {
        // INVISIBLE (4) keeps the avatar's space in the layout; it is shown (0) only for active
        // items from others.
        if (!chatItem.isActive() || chatItem.isFromSelf()) {
            drawee.setVisibility(4);
            return;
        }
        drawee.setVisibility(0);
        drawee.setImageByType(chatItem.getText(), 0);
    }
}
