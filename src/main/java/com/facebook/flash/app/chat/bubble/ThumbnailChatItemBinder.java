/*
 * Injector for ThumbnailChatItemView: it casts each target to that view and sets its story loader
 * from ChatModule.provideUserStore; any two instances compare equal.
 */
package com.facebook.flash.app.chat.bubble;

import com.facebook.flash.app.chat.ChatModule;
import com.facebook.inject.Injector;

public final class ThumbnailChatItemBinder extends Injector {
    @Override
    public final boolean equals(Object other) {
        return other instanceof ThumbnailChatItemBinder;
    }

    @Override
    public final void injectMembers(Object target) {
        bind((ThumbnailChatItemView) target);
    }

    private void bind(ThumbnailChatItemView target) {
        ThumbnailChatItemView.setStoryLoader(target, ChatModule.provideUserStore(this));
    }
}
