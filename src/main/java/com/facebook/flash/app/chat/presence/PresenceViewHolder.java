/*
 * Holds a row whose root view must be a PresenceListItemView and gives it the listener for its
 * animation frames; the adapter passes itself as that listener.
 */
package com.facebook.flash.app.chat.presence;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Responsible for holding the {@link PresenceListItemView}.
 */
final class PresenceViewHolder extends RecyclerView.ViewHolder {

    public final PresenceListItemView listItemView;

    public PresenceViewHolder(View itemView, PresenceAnimationUpdateListener animationUpdateListener) {
        super(itemView);
        listItemView = (PresenceListItemView) itemView;
        listItemView.setPresenceAnimationUpdateListener(animationUpdateListener);
    }
}
