/*
 * Checks that a save request captures the next frame rendered after it, at the configured 4x2
 * size, and writes it as a non-empty file. The processor hands out no bitmaps and saves nothing,
 * so the captured bitmap and the file both come from the saver itself.
 */
package com.facebook.cameracore.mediapipeline.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.camera3.BitmapCallback;
import com.facebook.cameracore.camera3.PhotoProcessor;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpegBitmapSaverTest {

  /**
   * Returns null from every getter and ignores every save and load request.
   */
  private static final PhotoProcessor NO_BITMAPS = new PhotoProcessor() {
    @Override
    public Bitmap createBitmap(int width, int height) {
      return null;
    }

    @Override
    public void saveBitmap(Bitmap bitmap, File outFile) {
    }

    @Override
    public void loadBitmap(Uri uri, Size size, boolean includeExif, BitmapCallback callback) {
    }

    @Override
    public Bitmap getLastBitmap() {
      return null;
    }
  };

  @Test
  public void theNextRenderedFrameIsCapturedAndWrittenAsJpeg() {
    JpegBitmapSaver saver = new JpegBitmapSaver(NO_BITMAPS);
    // With a direct executor, work handed to it runs on the calling thread, so nothing is still
    // pending when the assertions run.
    saver.configure(MoreExecutors.newDirectExecutorService(), 4, 2);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
    final List<String> events = new ArrayList<>();

    // A frame drawn before the request saves nothing.
    saver.onFrameRendered();
    saver.saveBitmap(file, new SaveCallback() {
      @Override
      public void onCaptured(Bitmap bitmap) {
        events.add("captured " + bitmap.getWidth() + "x" + bitmap.getHeight());
      }

      @Override
      public void onError(Throwable error) {
        events.add("error");
      }

      @Override
      public void onSaved() {
        events.add("saved");
      }
    });
    saver.onFrameRendered();
    // The second frame after the request must not capture again, which the single captured and
    // saved pair confirms.
    saver.onFrameRendered();

    assertEquals(java.util.Arrays.asList("captured 4x2", "saved"), events);
    assertTrue(file.length() > 0);
  }
}
