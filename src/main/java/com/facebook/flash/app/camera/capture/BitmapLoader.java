/*
 * Implements PhotoProcessor with two executors. loadBitmap queues a LoadBitmapTask on the load
 * executor; that task decodes, orients, scales and optionally mirrors the file through
 * decodeScaledBitmap. The task then calls deliverBitmap, which hands the result to a
 * DeliverBitmapTask on the delivery executor. saveBitmap holds the bitmap in BitmapBuffer before
 * queuing a SaveBitmapTask on the load executor. createBitmap allocates through BitmapBuffer and
 * returns its current bitmap.
 */
package com.facebook.flash.app.camera.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.cameracore.camera3.BitmapCallback;
import com.facebook.cameracore.camera3.PhotoProcessor;
import com.facebook.cameracore.api.Size;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.common.BitmapBuffer;
import com.facebook.flash.common.BitmapTransformer;
import com.facebook.flash.common.ImageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class BitmapLoader implements PhotoProcessor {
  /**
   * Runs decoding and saving; taken from the Background-qualified constructor parameter.
   */
  private final ExecutorService loadExecutor;
  /**
   * Runs result callbacks; taken from the MainThread-qualified constructor parameter.
   */
  private final ExecutorService deliveryExecutor;

  /**
   * The byte argument is ignored; this overload does the same as the two-argument constructor and
   * is the one BitmapLoaderProvider calls.
   */
  public BitmapLoader(@MainThread ExecutorService deliveryExecutor, @Background ExecutorService loadExecutor, byte ignored) {
    this.deliveryExecutor = deliveryExecutor;
    this.loadExecutor = loadExecutor;
  }

  public BitmapLoader(@MainThread ExecutorService deliveryExecutor, @Background ExecutorService loadExecutor) {
    this.deliveryExecutor = deliveryExecutor;
    this.loadExecutor = loadExecutor;
  }

  @Override
  public final Bitmap getLastBitmap() {
    throw new UnsupportedOperationException("not implemented");
  }

  @Override
  public final void loadBitmap(final Uri uri, final Size size, final boolean mirror, final BitmapCallback callback) {
    // A null size means no limit, so decodeScaledBitmap caps the scale at 1 and decodes at full size.
    int width = size != null ? size.width : Integer.MAX_VALUE;
    int height = size != null ? size.height : Integer.MAX_VALUE;
    loadExecutor.execute(new LoadBitmapTask(this, uri, width, height, mirror, callback));
  }

  @Override
  public final void saveBitmap(final Bitmap bitmap, final File file) {
    // BitmapBuffer.hold is called on the caller's thread before the save is queued, not later on
    // the load executor.
    BitmapBuffer.hold(bitmap);
    loadExecutor.execute(new SaveBitmapTask(this, bitmap, file));
  }

  @Override
  public final Bitmap createBitmap(final int width, final int height) {
    // allocate runs before current, so the returned bitmap is the one BitmapBuffer holds right
    // after this allocation.
    BitmapBuffer.allocate(width, height);
    return BitmapBuffer.current();
  }

  /**
   * Called by LoadBitmapTask on the load executor; it moves the callback onto the delivery
   * executor, including a null bitmap, which DeliverBitmapTask reports as a failure.
   */
  void deliverBitmap(final Bitmap bitmap, final BitmapCallback callback) {
    deliveryExecutor.execute(new DeliverBitmapTask(this, bitmap, callback));
  }

  /**
   * Returns null when the file cannot be decoded. Example: a 4000x3000 file with EXIF orientation
   * 6 gives width 3000 and height 4000. For a 720x1280 request, scale is max(0.24, 0.32) = 0.32,
   * so the output is 960x1280 and covers the request in both dimensions.
   */
  static Bitmap decodeScaledBitmap(Uri uri, int reqWidth, int reqHeight, boolean flip) {
    Bitmap bitmap = null;
    // decodeFile returns null for a missing or unreadable file, which makes the whole method
    // return null.
    Bitmap rotated = BitmapFactory.decodeFile(uri.getPath());
    if (rotated != null) {
      int rotation = ImageUtils.getExifOrientation(uri.getPath());
      float width;
      float height;
      // Orientations 5 to 8 swap width and height.
      switch (rotation) {
        default: {
          width = (float) rotated.getWidth();
          height = (float) rotated.getHeight();
          break;
        }
        case 5:
        case 6:
        case 7:
        case 8: {
          width = (float) rotated.getHeight();
          height = (float) rotated.getWidth();
          break;
        }
      }
      // Taking the larger ratio makes the output cover the requested box; with Integer.MAX_VALUE
      // bounds the ratio is huge and is capped just below.
      float scale = Math.max((float) reqWidth/width, (float) reqHeight/height);
      // The cap means the output is never larger than the source.
      if (scale > 1) {
        scale = 1;
      }
      int scaledWidth = (int) (width * scale);
      int scaledHeight = (int) (height * scale);
      // Compares the truncated ints with the float dimensions, so even a fractional loss from
      // scaling counts as a change.
      boolean shouldScale = scaledWidth != width || scaledHeight != height;
      // EXIF orientation 1 is the normal upright case; any other orientation, a flip, or a size
      // change forces a redraw into a new ARGB_8888 bitmap.
      if (shouldScale || flip || rotation != 1) {
        bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        // A negative x scale mirrors the image horizontally.
        float scaleX = flip ? -scale : scale;
        float scaleY = scale;
        BitmapTransformer helper = new BitmapTransformer(rotated);
        helper.setOrientation(rotation);
        helper.scale(scaleX, scaleY);
        helper.drawInto(bitmap);
        // The decoded source is recycled after drawing, so only the new bitmap is returned.
        rotated.recycle();
      } else {
        // Nothing to change, so the decoded bitmap is returned as is without a copy.
        bitmap = rotated;
      }
    }
    return bitmap;
  }
}
