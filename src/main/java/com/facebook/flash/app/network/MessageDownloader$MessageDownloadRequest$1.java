package com.facebook.flash.app.network;

import com.facebook.flash.service.network.MediaHandle;
import com.google.common.base.Function;

/**
 * Maps a request to the handle parsed from its message's media. A null request maps to null.
 */
final class MessageDownloader$MessageDownloadRequest$1 implements Function {
    @Override
    public final Object apply(Object input) {
        return toMediaHandle((MessageDownloader$MessageDownloadRequest) input);
    }

    private static MediaHandle toMediaHandle(MessageDownloader$MessageDownloadRequest request) {
        return request == null ? null : MediaHandle.parse(request.message.media());
    }
}
