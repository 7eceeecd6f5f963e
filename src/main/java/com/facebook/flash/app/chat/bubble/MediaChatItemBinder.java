/*
 * Injector for MediaChatItemView: it casts each target to that view and gives it the store from
 * ChatModule.provideMessageDao as its user directory; any two instances compare equal.
 */
package com.facebook.flash.app.chat.bubble;

import com.facebook.flash.app.chat.ChatModule;
import com.facebook.inject.Injector;

public final class MediaChatItemBinder extends Injector {
    @Override
    public final boolean equals(Object other) {
        return other instanceof MediaChatItemBinder;
    }

    @Override
    public final void injectMembers(Object target) {
        bind((MediaChatItemView) target);
    }

    private void bind(MediaChatItemView target) {
        MediaChatItemView.setUserDirectory(target, ChatModule.provideMessageDao(this));
    }
}
