/*
 * Receives messages from the omnistore. For each downloadable one, it logs a message-received
 * event and opens or reuses the funnel for the message's media handle. The funnel then gets a step
 * naming the media kind, photo for type 2 and video for type 3. For any other type it warns and
 * releases the funnel.
 */
package com.facebook.flash.app.network;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.funnel.FunnelLogger;
import com.facebook.flash.omnistore.MessageListener;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.MediaHandle;
import com.facebook.flash.service.network.NetworkState;

final class MessageReceiveListener implements MessageListener {
    final MessageDownloader downloader;

    MessageReceiveListener(MessageDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onMessage(Message messageObject) {
        // Non-media messages, and media messages with an empty media string, are ignored with no
        // event or funnel.
        if (MessageDownloader.isDownloadable(messageObject)) {
            MediaHandle mediaHandle = MediaHandle.parse(messageObject.media());
            FlashEventLogger eventLogger = this.downloader.eventLogger;
            AnalyticsEvent event = FlashEvents.flashE2eMessageReceived;
            NetworkState networkState = this.downloader.networkState;
            MessageDownloader.logMessageEvent(eventLogger, event, messageObject);
            // A funnel already held for the same handle is reused, so a repeated message adds
            // steps to the existing funnel.
            FunnelLogger funnelLogger = this.downloader.getOrCreateFunnel(messageObject, mediaHandle);
            funnelLogger.markStep("message_received");
            switch (messageObject.type()) {
                case 2:
                    funnelLogger.markStep("receive_photo");
                    return;
                case 3:
                    funnelLogger.markStep("receive_video");
                    return;
                default:
                    Logger.warn(MessageDownloader.logTag, "Media received for unexpected type (%d)", Byte.valueOf(messageObject.type()));
                    // Ends the funnel just opened so none is kept for an unexpected type.
                    this.downloader.releaseFunnel(mediaHandle);
                    return;
            }
        }
    }
}
