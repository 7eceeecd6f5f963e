/*
 * Checks a still capture for a front camera. The still file is decoded mirrored at the requested
 * size, the client sees started, the bitmap and finished in that order, and the temporary file is
 * then gone. A direct executor runs background work on the calling thread and the handler posts to
 * the main looper, so one idle after the capture events delivers everything.
 */
package com.facebook.cameracore.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.camera3.BitmapCallback;
import com.facebook.cameracore.camera3.PhotoProcessor;
import com.facebook.cameracore.testing.FakeCameraController;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoCaptureManagerTest {

  /** Decodes every file into a 2x2 bitmap, remembering what it was asked. */
  private static final class DecodingProcessor implements PhotoProcessor {
    /**
     * Remember the arguments of the last loadBitmap call for the assertions.
     */
    Uri uri;
    Size size;
    boolean mirror;

    @Override
    public Bitmap createBitmap(int width, int height) {
      return null;
    }

    @Override
    public void saveBitmap(Bitmap bitmap, File outFile) {
    }

    @Override
    public void loadBitmap(Uri uri, Size size, boolean mirror, BitmapCallback callback) {
      this.uri = uri;
      this.size = size;
      this.mirror = mirror;
      // Answers at once with a fresh 2x2 bitmap, which is why the event reads bitmap 2.
      callback.onBitmapReady(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
    }

    @Override
    public Bitmap getLastBitmap() {
      return null;
    }
  }

  @Test
  public void stillIsDecodedMirroredForTheFrontCameraAndTheTemporaryFileDeleted() throws Exception {
    DecodingProcessor processor = new DecodingProcessor();
    PhotoCaptureManager manager = new PhotoCaptureManager(
        processor, MoreExecutors.newDirectExecutorService(), null,
        new Handler(Looper.getMainLooper()), null, null);
    // The front-facing fake camera is what the mirror assertion below depends on.
    manager.onCameraAttached(new FakeCameraController(CameraFacing.FRONT), null, null);
    // A real file in the cache directory, so the check that it no longer exists means something.
    File still = File.createTempFile("still", ".jpeg", RuntimeEnvironment.getApplication().getCacheDir());
    final List<String> events = new ArrayList<>();
    BitmapCaptureCallback callback = new BitmapCaptureCallback() {
      @Override
      public void onBitmapCaptured(Bitmap bitmap) {
        events.add("bitmap " + bitmap.getWidth());
      }

      @Override
      public void onCaptureStarted() {
        events.add("started");
      }

      @Override
      public void onCaptureFailed(CameraException error) {
        events.add("failed");
      }

      @Override
      public void onCaptureFinished() {
        events.add("finished");
      }
    };

    manager.capture(callback, still, null, new Size(720, 1280), false, null, null);
    // Busy from the capture request until the finish has been handled.
    assertTrue(manager.isBusy());
    // The test plays the camera's part, calling the start and finish callbacks itself.
    manager.onCaptureStarted();
    manager.onCaptureFinished();
    // Delivers the callbacks posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();

    // The decoder is given the still as a file URI, mirrored for the front camera, at the 720x1280
    // size passed to capture.
    assertEquals(Uri.fromFile(still), processor.uri);
    assertTrue(processor.mirror);
    assertEquals(new Size(720, 1280), processor.size);
    assertEquals(java.util.Arrays.asList("started", "bitmap 2", "finished"), events);
    assertFalse(manager.isBusy());
    assertFalse(still.exists());
  }
}
