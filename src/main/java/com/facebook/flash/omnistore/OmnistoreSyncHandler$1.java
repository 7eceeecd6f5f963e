package com.facebook.flash.omnistore;

import com.facebook.flash.common.Clock;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.syncprotocol.Message;

/**
 * Rewrites the message in the inbox under its id, with Clock.now() in the slot after sentTs.
 * Without an attachment the three attachment strings stay empty and dim stays a single zero.
 */
final class OmnistoreSyncHandler$1 implements Runnable {
    final OmnistoreSyncHandler handler;
    final Message message;

    OmnistoreSyncHandler$1(OmnistoreSyncHandler handler, Message message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.message.id();
        String fallback_media_id = "";
        String snippet = "";
        String payload = "";
        int[] dim = new int[1];
        if (this.message.attachment() != null) {
            fallback_media_id = this.message.attachment().fallbackMediaId();
            snippet = this.message.attachment().snippet();
            payload = this.message.attachment().payload();
            dim = ContactSerializer.getMediaDimensions(this.message);
        }
        byte[] blob = ContactSerializer.serialize(this.message.type(), this.message.mediaSource(), this.message.id(), this.message.from(), this.message.to(), this.message.text(), this.message.media(), fallback_media_id, snippet, payload, this.message.channel(), this.message.storyPrivacy(), ContactSerializer.getMediaMetadata(this.message), this.message.photoDurationS(), this.message.mediaUploadQueueNumber(), dim, this.message.failedTs(), this.message.uploadingTs(), this.message.sendingTs(), this.message.sentTs(), Clock.now(), this.message.openedTs(), this.message.deletedTs(), this.message.viewCount(), this.message.attachment() != null);
        // The second argument is uploadingTs as a decimal string. The inbox collection must be
        // registered, or collectionFor returns null.
        OmnistoreSyncHandler.collectionFor(this.handler, "INBOX_COLLECTION").saveObject(this.message.id(), Long.toString(this.message.uploadingTs()), blob);
    }
}
