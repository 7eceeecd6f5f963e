package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * The post-capture editor's view of the shared photo (CaptureState): the capture it previews and
 * the output it composites the edits onto.
 */
public final class CameraUtils {

  private CameraUtils() {}

  public static boolean hasOutputBitmap() {
    return CaptureState.getOutput() != null;
  }

  /**
   * Reloads the photo from the file the editor was opened with, after the process was recreated:
   * it becomes the capture, and a new output is made for it. False when the file cannot be
   * decoded.
   */
  public static boolean loadOutputBitmap(final String filename) {
    if (filename == null) {
      return false;
    }
    final Bitmap decoded = BitmapFactory.decodeFile(filename);
    if (decoded == null) {
      return false;
    }
    CaptureState.setCapture(decoded);
    CaptureState.createOutput();
    return true;
  }

  /** The photo to preview while editing: the capture. */
  public static Bitmap getPreviewBitmap() {
    return CaptureState.getCapture();
  }

  /** Makes a new, transparent output the size of the capture. */
  public static void createOutputBitmap() {
    CaptureState.createOutput();
  }

  public static Canvas getOutputCanvas() {
    return CaptureState.getOutputCanvas();
  }

  /** Starts the output over from the bare capture. */
  public static void resetOutputCanvas() {
    CaptureState.drawCaptureOnOutput();
  }

  public static Bitmap getOutputBitmap() {
    if (!hasOutputBitmap()) {
      CaptureState.createOutput();
    }
    return CaptureState.getOutput();
  }
}
