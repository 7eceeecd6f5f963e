package com.facebook.flash.service.network.upload;

/**
 * Callbacks of one upload, called on background threads. An upload ends with onCompleted,
 * onFailed or onCanceled; onPaused may come before, and the upload then goes on by itself once
 * the network is back.
 */
public interface MediaUploadProgressListener {
  void onStart();

  /** The fraction of the file sent so far, 0 to 1. */
  void onProgress(float completedFraction);

  void onPaused(int errorCode, Throwable e);

  void onCanceled();

  /** The ids the server gave the media, one per channel in request order. */
  void onCompleted(String[] fbids);

  void onFailed(int errorCode, Throwable e);
}
