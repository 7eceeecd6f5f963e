package com.facebook.flash.app.network;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Pairs a download manager id with the future for its result. Both fields are fixed after
 * construction.
 */
public class MessageDownloader$MessageDownloadRequest$DownloadState {
    public final int downloadId;
    public final ListenableFuture<String> future;

    public MessageDownloader$MessageDownloadRequest$DownloadState(int id, ListenableFuture<String> downloadFuture) {
        this.downloadId = id;
        this.future = downloadFuture;
    }
}
