package com.facebook.flash.app.network;

import com.facebook.flash.omnistore.syncprotocol.Message;
import com.facebook.flash.service.network.MediaHandle;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * index is the message's position in the caller's array, so batch results can be written back to
 * the right slot.
 */
final class MessageDownloader$MessageDownloadRequest {
    final int index;
    final Message message;

    MessageDownloader$MessageDownloadRequest(int index, Message message) {
        this.index = index;
        this.message = message;
    }

    static List<MediaHandle> toMediaHandles(List<MessageDownloader$MessageDownloadRequest> requests) {
        return Lists.newArrayList(Iterables.transform(requests, new MessageDownloader$MessageDownloadRequest$1()));
    }
}
