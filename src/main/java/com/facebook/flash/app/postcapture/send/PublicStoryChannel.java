/*
 * A send recipient for a StoryChannel. The channel id becomes the recipient id, and the channel
 * name fills both name arguments of the SendRecipient constructor. It reports
 * MediaChannel.PUBLIC_STORY as its type and 3 as its send type, and exposes the channel's
 * thumbnail image.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.network.StoryChannelsResponse.StoryChannel;
import com.facebook.flash.common.MediaChannel;

public final class PublicStoryChannel extends SendRecipient {
    private StoryChannel storyChannel;

    public PublicStoryChannel(StoryChannel storyChannel, SendAdapter sendAdapter, SendStatus sendStatus) {
        super(storyChannel.channelId, storyChannel.channelName, storyChannel.channelName, sendAdapter, sendStatus, true, false, null);
        this.storyChannel = storyChannel;
    }

    public final StoryChannel getStoryChannel() {
        return this.storyChannel;
    }

    public final String getThumbnailImage() {
        return this.storyChannel.thumbnailImage;
    }

    @Override
    public final MediaChannel getType() {
        return MediaChannel.PUBLIC_STORY;
    }

    @Override
    public final int getSendType() {
        return 3;
    }
}
