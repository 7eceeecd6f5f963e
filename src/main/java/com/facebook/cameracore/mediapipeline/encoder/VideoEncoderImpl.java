/*
 * Encodes H.264 video drawn into the codec's input Surface. CodecEncoder calls createCodec on the
 * handler thread. That builds the format, picks a hardware codec when asked and one exists,
 * configures the codec and makes its input surface. Callers on other threads wait in
 * getInputSurface on a latch. The latch is released in a finally block, so waiters wake whether
 * creation succeeded or threw. Ending the stream is signalled on the surface. Encoded buffers and
 * errors go to the callback.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * H.264 encoder fed through its input Surface, which the pipeline draws the recording into. The
 * "baseline" and "high" profiles map to the AVC profiles of those names.
 */
@TargetApi(Build.VERSION_CODES.M)
final class VideoEncoderImpl extends CodecEncoder implements VideoEncoder {
  private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

  private final VideoConfig config;
  private final VideoEncoderCallback callback;
  /**
   * Counted down once, when createCodec finishes or fails, to release getInputSurface callers.
   */
  private final CountDownLatch surfaceReady = new CountDownLatch(1);
  /**
   * Written on the handler thread and read by other threads, hence volatile. It stays null if
   * configuring fails.
   */
  private volatile Surface inputSurface;

  VideoEncoderImpl(VideoConfig config, VideoEncoderCallback callback, Handler handler) {
    super(handler);
    this.config = config;
    this.callback = callback;
  }

  @Override
  MediaCodec createCodec() throws IOException {
    try {
      MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, config.width, config.height);
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
      // Any profile string other than these two leaves KEY_PROFILE unset, so the codec picks its
      // default.
      if ("high".equals(config.profile)) {
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
      } else if ("baseline".equals(config.profile)) {
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
      }
      // With hardwareEncoder off, or no hardware AVC encoder found, the codec is chosen by type
      // alone.
      String hardwareCodec = config.hardwareEncoder ? findHardwareEncoder() : null;
      MediaCodec mediaCodec = hardwareCodec != null
          ? MediaCodec.createByCodecName(hardwareCodec)
          : MediaCodec.createEncoderByType(MIME_TYPE);
      try {
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec only makes an input surface after configure and before start. start runs
        // later in CodecEncoder.
        inputSurface = mediaCodec.createInputSurface();
      } catch (RuntimeException e) {
        mediaCodec.release();
        throw e;
      }
      return mediaCodec;
    } finally {
      // Runs on success and on failure, so getInputSurface never waits the full second because
      // creation threw.
      surfaceReady.countDown();
    }
  }

  /** The first AVC encoder that is not one of the platform's software codecs, or null. */
  private static String findHardwareEncoder() {
    for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
      // Names with these prefixes are the platform's software codecs and are skipped.
      if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
        continue;
      }
      for (String type : info.getSupportedTypes()) {
        if (MIME_TYPE.equalsIgnoreCase(type)) {
          return info.getName();
        }
      }
    }
    return null;
  }

  /** Waits up to a second for the codec to be configured; null when it failed. */
  @Override
  public final Surface getInputSurface() {
    try {
      // If the second runs out, the result of await is ignored, and the surface may still be null.
      surfaceReady.await(1, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return inputSurface;
  }

  @Override
  void endStream() {
    // With surface input there are no input buffers to flag, so the end is signalled on the
    // surface itself.
    codec.signalEndOfInputStream();
  }

  @Override
  void onEncoded(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    callback.onOutputBuffer(buffer, info);
  }

  @Override
  void onEncoderError(Exception e) {
    callback.onError(e);
  }
}
