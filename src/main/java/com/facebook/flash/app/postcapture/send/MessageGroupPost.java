/*
 * A send recipient backed by a group thread. The thread is passed to the SendRecipient constructor
 * and is also kept so the thread's participants can be returned. getSendType always returns 1.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.data.model.GroupThreadItem;
import com.facebook.flash.app.data.model.ChatParticipant;

import java.util.List;

public final class MessageGroupPost extends SendRecipient {
    private final GroupThreadItem groupThread;

    public MessageGroupPost(GroupThreadItem groupThread, SendAdapter adapter, SendStatus sendStatus, long timestamp) {
        super(groupThread, adapter, sendStatus, timestamp);
        this.groupThread = groupThread;
    }

    @Override
    public final int getSendType() {
        return 1;
    }

    /**
     * Returns the group thread's participant list as given by getParticipants.
     */
    public final List<ChatParticipant> getMessages() {
        return this.groupThread.getParticipants();
    }
}
