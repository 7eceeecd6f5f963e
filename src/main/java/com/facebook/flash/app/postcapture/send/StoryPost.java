/*
 * A send recipient for a story, built from a channel id and a group name, with the group name
 * filling both name arguments of SendRecipient. It reports MediaChannel.STORY as its type and 2 as
 * its send type.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.common.MediaChannel;

public final class StoryPost extends SendRecipient {
    public StoryPost(String channelId, String groupName, SendAdapter adapter, SendStatus sendStatus) {
        super(channelId, groupName, groupName, adapter, sendStatus, true, false, null);
    }

    @Override
    public final MediaChannel getType() {
        return MediaChannel.STORY;
    }

    @Override
    public final int getSendType() {
        return 2;
    }
}
