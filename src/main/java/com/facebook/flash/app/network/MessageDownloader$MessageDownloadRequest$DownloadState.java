package com.facebook.flash.app.network;

import com.google.a.g.a.ag;

/**
 * Pairs a download manager id with the future for its result. Both fields are fixed after
 * construction.
 */
public class MessageDownloader$MessageDownloadRequest$DownloadState {
    public final int downloadId;
    public final ag<String> future;

    public MessageDownloader$MessageDownloadRequest$DownloadState(int id, ag<String> downloadFuture) {
        this.downloadId = id;
        this.future = downloadFuture;
    }
}
