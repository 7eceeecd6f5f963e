/*
 * Pairs a funnel logger with the message it was opened for, so callbacks that know only the media
 * handle can still log message fields.
 */
package com.facebook.flash.app.network;

import com.facebook.flash.analytics.funnel.FunnelLogger;
import com.facebook.flash.omnistore.syncprotocol.Message;

final class MessageFunnel {
    public final FunnelLogger funnel;
    public final Message message;

    public MessageFunnel(Message message, FunnelLogger funnel) {
        this.message = message;
        this.funnel = funnel;
    }
}
