/*
 * Callback that receives the decoded group each time the sync handler sees a group delta persisted
 * remotely.
 */
package com.facebook.flash.omnistore;

import com.facebook.flash.omnistore.syncprotocol.Group;

public interface GroupDeltaListener {
    void onGroupDelta(Group group);
}
