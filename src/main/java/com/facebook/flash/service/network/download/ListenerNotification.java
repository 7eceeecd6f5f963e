package com.facebook.flash.service.network.download;

import com.facebook.flash.service.network.MediaHandle;

/**
 * One callback, handed to the listener of each download state it concerns.
 */
interface ListenerNotification {
  void dispatch(MediaHandle mediaHandle, MediaDownloadProgressListener listener);
}
