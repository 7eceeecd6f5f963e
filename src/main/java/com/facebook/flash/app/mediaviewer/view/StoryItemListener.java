package com.facebook.flash.app.mediaviewer.view;

import com.facebook.flash.app.data.model.ThreadMessage;

/**
 * Callbacks from one StoryItemView to the screen that holds the set.
 */
public interface StoryItemListener {

    /**
     * Called when user done viewing story item. If {@param isLast} is true, this is the last story
     * item and the viewer probably wants to close.
     */
    void onEdgeReached(boolean isLast);

    void onViewCountClicked(ThreadMessage message);

    void onFinished();

    void onPlaybackChanged(boolean shouldPause);

    void onSendChat(ThreadMessage message);

    void onStoryDeleted(ThreadMessage message, boolean isLast);

    /**
     * Called each time media is shown, before the timer can start.
     */
    void onStoryStarted(ThreadMessage message);
}
