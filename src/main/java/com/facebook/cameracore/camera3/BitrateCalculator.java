package com.facebook.cameracore.camera3;

/**
 * A shared utility class for calculating bitrate for media recording.
 */
public final class BitrateCalculator {

  /**
   * Estimate the bitrate for the media recording from the resolution and the frame rate.
   *
   * @param frameRate the target frame rate of the recording
   * @param width the target width of the video, may not the same as the recording
   * @param height the target height of the video, may not be the same as the recording
   * @return estimated bit rate, capped at 10000000
   */
  public static int estimateBitrate(final float frameRate, final int width, final int height) {
    // Example: 1280x720 at 30 fps gives 921600 * 0.07 * 30 * 2 = 3870720. 1920x1080 at 60 fps
    // would give 17418240, so it is capped at 10000000.
    return Math.min((int) (width * height * 0.07 * frameRate * 2.0), 10000000);
  }
}
