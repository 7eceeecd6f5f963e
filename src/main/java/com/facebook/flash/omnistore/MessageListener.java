/*
 * Callback that receives an incoming message whose delta arrives persisted remotely while its
 * stored status still reads sent.
 */
package com.facebook.flash.omnistore;

import com.facebook.flash.omnistore.syncprotocol.Message;

public interface MessageListener {
    void onMessage(Message message);
}
