package com.facebook.flash.app.postcapture;

/**
 * Hears the video stitching run by a {@link PostCaptureAdapter}: it starts (progress shown), moves
 * on, and ends with a stitched file, a saved file, the plain capture, or no video at all.
 */
public interface PostCaptureListener {
  void showStitchingProgress();

  void hideStitchingProgress();

  /** Progress of the running stitch, from 0 to 1. */
  void onProgress(float progress);

  /** The video with the edits drawn in, ready to send, share or save. */
  void onVideoStitched(String path);

  /** The video and its edits packed for the server to stitch. */
  void onVideoSaved(String path);

  /** Stitching failed; the capture goes as it was taken. */
  void sendDefaultVideo();

  /** The capture is gone, so there is nothing to stitch. */
  void onNoVideo();
}
