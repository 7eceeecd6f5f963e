package com.facebook.flash.service.network.upload;

import com.facebook.debug.log.Logger;

import java.util.Arrays;

/**
 * A listener for callers that follow the upload through its future only: it writes each callback
 * to the debug log.
 */
public class DebugMediaUploadListener implements MediaUploadProgressListener {
  private static final String TAG = DebugMediaUploadListener.class.getSimpleName();

  @Override
  public void onStart() {
    Logger.info(TAG, "upload started");
  }

  @Override
  public void onProgress(float completedFraction) {
  }

  @Override
  public void onPaused(int errorCode, Throwable e) {
    Logger.info(TAG, "upload paused (%d): %s", errorCode, e);
  }

  @Override
  public void onCanceled() {
    Logger.info(TAG, "upload canceled");
  }

  @Override
  public void onCompleted(String[] fbids) {
    Logger.info(TAG, "upload completed: %s", Arrays.toString(fbids));
  }

  @Override
  public void onFailed(int errorCode, Throwable e) {
    Logger.warn(TAG, "upload failed (%d): %s", errorCode, e);
  }
}
