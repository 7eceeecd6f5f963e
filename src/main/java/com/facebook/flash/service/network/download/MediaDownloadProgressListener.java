package com.facebook.flash.service.network.download;

import com.facebook.flash.service.network.MediaHandle;

/**
 * Callbacks of one download request, called on the download threads. A handle ends with exactly
 * one of onCompleteFromCache, onResolveFail, onCanceled, onCompleted or onFailed; onPaused may
 * come several times before it.
 */
public interface MediaDownloadProgressListener {

  /** The media was in the media cache and no request was made. */
  void onCompleteFromCache(MediaHandle mediaHandle);

  /** The server is being asked for the media's URL. */
  void onResolveStart(MediaHandle mediaHandle);

  /** The URL came back after waitTime milliseconds. */
  void onResolveComplete(MediaHandle mediaHandle, long waitTime);

  /** The server refused to give a URL, after waitTime milliseconds. */
  void onResolveFail(MediaHandle mediaHandle, long waitTime);

  void onStarted(MediaHandle mediaHandle);

  /** The fraction received so far, 0 to 1, of the download that reported last. */
  void onProgress(float progress);

  /**
   * The download waits, for example for the network; reason says why. It goes on by itself when
   * the reason is gone.
   */
  void onPaused(MediaHandle mediaHandle, int reason, Throwable cause);

  void onCanceled(MediaHandle mediaHandle);

  void onCompleted(MediaHandle mediaHandle);

  void onFailed(MediaHandle mediaHandle, int reason, Throwable cause);
}
