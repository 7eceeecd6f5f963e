/*
 * Creates, saves and loads bitmaps, reports each load through a BitmapCallback, and exposes a last
 * bitmap.
 */
package com.facebook.cameracore.camera3;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cameracore.api.Size;

import java.io.File;

public interface PhotoProcessor {

  Bitmap createBitmap(int width, int height);

  void saveBitmap(Bitmap bitmap, File outFile);

  void loadBitmap(Uri uri, Size size, boolean includeExif, BitmapCallback callback);

  Bitmap getLastBitmap();
}
