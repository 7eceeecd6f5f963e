package com.facebook.flash.app.mediaviewer.view;

import com.facebook.flash.app.data.model.Message2;

/**
 * Callbacks from one StoryItemView to the screen that holds the set.
 */
public interface StoryItemListener {

    /**
     * Called when user done viewing story item. If {@param isLast} is true, this is the last story
     * item and the viewer probably wants to close.
     */
    void onEdgeReached(boolean isLast);

    void onViewCountClicked(Message2 message);

    void onFinished();

    void onPlaybackChanged(boolean shouldPause);

    void onSendChat(Message2 message);

    void onStoryDeleted(Message2 message, boolean isLast);

    /**
     * Called each time media is shown, before the timer can start.
     */
    void onStoryStarted(Message2 message);
}
