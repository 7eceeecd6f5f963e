package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.common.Channel2;

public final class StoryPost extends SendItem2 {
    /**
     * Passes groupName for both name arguments and null for the last SendItem argument.
     */
    public StoryPost(String channelId, String groupName, SendAdapter adapter, SendStatus sendStatus) {
        super(channelId, groupName, groupName, adapter, sendStatus, true, false, null);
    }

    @Override
    public final Channel2 getType() {
        return Channel2.STORY;
    }

    @Override
    public final int getSendType() {
        return 2;
    }
}
