package com.facebook.flash.app.postcapture.send;

/**
 * What post-capture hands to the send screen: the capture, the zipped package for the server's
 * stitcher, the stitched video, whether the video is muted, and whether the server stitches it.
 */
public final class SendArguments {
  public final String filePath;
  public final String zippedVideoPath;
  public final String stitchedVideoPath;
  public final boolean muted;
  public final boolean usingServerStitch;

  public SendArguments(String filePath, String zippedVideoPath, String stitchedVideoPath,
      boolean muted, boolean usingServerStitch) {
    this.filePath = filePath;
    this.zippedVideoPath = zippedVideoPath;
    this.stitchedVideoPath = stitchedVideoPath;
    this.muted = muted;
    this.usingServerStitch = usingServerStitch;
  }
}
