package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Decoding, sizing and encoding of pictures and camera frames.
 */
public final class ImageUtils {

  private static final String TAG = "ImageUtils";

  /** The longer side of the previews the send screen shows. */
  private static final int PREVIEW_SIZE = 480;

  private ImageUtils() {}

  /**
   * The size, in bits, of one NV21 preview frame of the given size, the format the camera hands
   * its frame callbacks: 12 bits a pixel, so 640x480 gives 3,686,400.
   */
  public static int computeFrameBufferBits(final int width, final int height) {
    return width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21);
  }

  /** The image file's size without decoding its pixels. */
  public static ImageSize decodeSize(final String path) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    return new ImageSize(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
  }

  /**
   * Decodes the file at a power-of-two reduction that still covers width by height, so a 4000x3000
   * photo asked for at 720x1280 decodes at 2000x1500. Returns null when the file cannot be decoded.
   */
  public static Bitmap decodeScaledBitmap(final String path, final int width, final int height) {
    if (path == null) {
      return null;
    }
    final ImageSize size = decodeSize(path);
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = sampleSize(size.width, size.height, width, height);
    return BitmapFactory.decodeFile(path, options);
  }

  private static int sampleSize(final int width, final int height, final int reqWidth,
      final int reqHeight) {
    int sample = 1;
    if (reqWidth <= 0 || reqHeight <= 0) {
      return sample;
    }
    while ((width / (sample * 2)) >= reqWidth && (height / (sample * 2)) >= reqHeight) {
      sample *= 2;
    }
    return sample;
  }

  /**
   * The EXIF orientation of the picture, 1 (upright) to 8; 1 when it has none or cannot be read.
   */
  public static int getExifOrientation(final String path) {
    try {
      return new ExifInterface(path).getAttributeInt(
          ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    } catch (final IOException e) {
      Log.w(TAG, "cannot read the orientation of " + path, e);
      return ExifInterface.ORIENTATION_NORMAL;
    }
  }

  /** How far, in degrees clockwise, the picture must be turned to stand upright. */
  public static int getRotation(final String path) {
    switch (getExifOrientation(path)) {
      case ExifInterface.ORIENTATION_ROTATE_90:
      case ExifInterface.ORIENTATION_TRANSPOSE:
        return 90;
      case ExifInterface.ORIENTATION_ROTATE_180:
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_270:
      case ExifInterface.ORIENTATION_TRANSVERSE:
        return 270;
      default:
        return 0;
    }
  }

  /** The bitmap as JPEG bytes at quality 80; no bytes for no bitmap. */
  public static byte[] toByteArray(final Bitmap bitmap) {
    if (bitmap == null) {
      return new byte[0];
    }
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
    return out.toByteArray();
  }

  /** A small copy of the photo for the send screen; null for no photo. */
  public static Bitmap createPreview(final Bitmap photo) {
    if (photo == null) {
      return null;
    }
    final int longer = Math.max(photo.getWidth(), photo.getHeight());
    if (longer <= PREVIEW_SIZE) {
      return photo.copy(Bitmap.Config.ARGB_8888, false);
    }
    final float scale = (float) PREVIEW_SIZE / longer;
    return Bitmap.createScaledBitmap(photo,
        Math.max(1, Math.round(photo.getWidth() * scale)),
        Math.max(1, Math.round(photo.getHeight() * scale)),
        true);
  }

  /** A small picture of the video's first frame; null when no frame can be read. */
  public static Bitmap createPreview(final File video) {
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(video.getAbsolutePath());
      final Bitmap frame = retriever.getFrameAtTime(0);
      if (frame == null) {
        return null;
      }
      final Bitmap preview = createPreview(frame);
      frame.recycle();
      return preview;
    } catch (final RuntimeException e) {
      Log.w(TAG, "cannot read a frame of " + video, e);
      return null;
    } finally {
      try {
        retriever.release();
      } catch (final Exception e) {
        // released or never opened
      }
    }
  }
}
