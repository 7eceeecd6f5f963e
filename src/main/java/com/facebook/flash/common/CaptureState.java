package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

/**
 * The photo being edited, shared by the camera, the gallery, the post-capture editor and the send
 * screen: the capture (the photo as taken or picked, upright) and the output (the picture the
 * editor composites the capture and its drawings, text, stickers and frame onto, which is what is
 * sent and saved). Screens reach it through CapturedBitmap, CameraUtils, PhotoCache and
 * CapturedMedia. All access is on the main thread.
 */
public final class CaptureState {

  /** The output's size when there is no capture to take it from, as for a video's overlays. */
  static final int DEFAULT_OUTPUT_WIDTH = 720;
  static final int DEFAULT_OUTPUT_HEIGHT = 1280;

  private static Bitmap capture;
  private static Bitmap output;
  private static Canvas outputCanvas;

  private CaptureState() {}

  /** Forgets the capture and the output, before a new photo is taken or picked. */
  public static void reset() {
    capture = null;
    output = null;
    outputCanvas = null;
  }

  /** The photo as taken or picked, upright; null when there is none. */
  public static Bitmap getCapture() {
    return capture;
  }

  static void setCapture(final Bitmap bitmap) {
    capture = bitmap;
  }

  static Bitmap getOutput() {
    return output;
  }

  /**
   * A transparent output bitmap the size of the capture (720x1280 without one), replacing any
   * earlier output.
   */
  static void createOutput() {
    final int width = capture != null ? capture.getWidth() : DEFAULT_OUTPUT_WIDTH;
    final int height = capture != null ? capture.getHeight() : DEFAULT_OUTPUT_HEIGHT;
    output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    outputCanvas = new Canvas(output);
  }

  static void setOutput(final Bitmap bitmap) {
    output = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    outputCanvas = new Canvas(output);
  }

  /** The canvas drawing onto the output, which is created first when there is none. */
  static Canvas getOutputCanvas() {
    if (output == null) {
      createOutput();
    }
    return outputCanvas;
  }

  /** Clears the output and draws the capture over it, scaled to fill it. */
  static void drawCaptureOnOutput() {
    final Canvas canvas = getOutputCanvas();
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    if (capture != null) {
      final Matrix matrix = new Matrix();
      matrix.setRectToRect(
          new RectF(0, 0, capture.getWidth(), capture.getHeight()),
          new RectF(0, 0, output.getWidth(), output.getHeight()),
          Matrix.ScaleToFit.FILL);
      canvas.drawBitmap(capture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
  }
}
