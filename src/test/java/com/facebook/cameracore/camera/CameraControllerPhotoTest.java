/*
 * Drives the two camera controllers through open, preview and a still capture on Robolectric, with
 * the device's picture call replaced by one that returns a fixed byte array. Each test registers a
 * back camera and sets the bytes, then steps the controller one call at a time. After each
 * asynchronous call it idles the main looper, so posted callbacks arrive before the assertions. A
 * test passes when the file holds exactly those bytes and the recorded callback events come in the
 * expected order.
 */
package com.facebook.cameracore.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.SurfaceOutput;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraControllerPhotoTest.JpegCamera.class)
public class CameraControllerPhotoTest {

  /** The device: Robolectric's camera, whose pictures are the bytes the test gives. */
  @Implements(Camera.class)
  public static class JpegCamera extends ShadowCamera {
    /**
     * Static because the shadow is shared by the whole class, so each test assigns it before
     * asking for a photo and compares against its own bytes.
     */
    static byte[] jpeg;

    /**
     * Answers synchronously with the test's bytes and a null camera, and never calls the shutter
     * or raw callbacks, so only the JPEG path is exercised.
     */
    @Implementation
    @Override
    protected void takePicture(
        Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
      jpegCallback.onPictureTaken(jpeg, null);
    }
  }

  /**
   * Turns each outcome into a string such as open:success, so one list comparison can check every
   * callback and its order.
   */
  private static ActionCallback recording(final List<String> events, final String name) {
    return new ActionCallback() {
      @Override
      public void onSuccess() {
        events.add(name + ":success");
      }

      @Override
      public void onError(Throwable error) {
        events.add(name + ":error");
      }

      @Override
      public void onCancel() {
        events.add(name + ":cancel");
      }
    };
  }

  /**
   * Runs every task queued on the main looper; without it, callbacks the controller posts there
   * would not yet have fired when the next line checks state.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Registers camera id 0 as back-facing with orientation 90 in Robolectric's static camera table,
   * so the controller finds a back camera to open.
   */
  private static void addBackCamera() {
    Camera.CameraInfo info = new Camera.CameraInfo();
    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    info.orientation = 90;
    ShadowCamera.addCameraInfo(0, info);
  }

  /**
   * Records the three capture callbacks under a photo: prefix into the same list the action
   * callbacks use, keeping one timeline.
   */
  private static CaptureCallback photoEvents(final List<String> events) {
    return new CaptureCallback() {
      @Override
      public void onCaptureStarted() {
        events.add("photo:started");
      }

      @Override
      public void onCaptureFailed(CameraException error) {
        events.add("photo:failed");
      }

      @Override
      public void onCaptureFinished() {
        events.add("photo:finished");
      }
    };
  }

  @Test
  public void photoBytesAreWrittenToTheFileAndThePreviewRunsAgain() throws Exception {
    addBackCamera();
    JpegCamera.jpeg = new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    CameraController controller =
        new CameraController(RuntimeEnvironment.getApplication(), CameraFacing.BACK, null);
    final List<String> events = new ArrayList<>();

    controller.open(recording(events, "open"));
    idle();
    PreviewConfig config = new PreviewConfig(ImageFormat.NV21, 640, 480, 0, 30).copy();
    config.addOutputSurface(new SurfaceOutput(new SurfaceTexture(0), 640, 480));
    controller.setPreviewConfig(config);
    controller.startPreview(recording(events, "preview"), new CameraOptionsBuilder().build());
    idle();
    assertTrue(controller.isReady());

    // Nothing in the test creates the photos subdirectory before the capture writes into it.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos/shot.jpg");
    controller.takePhotoWithOptions(file, photoEvents(events), new CameraOptionsBuilder().build());
    idle();

    // Byte-for-byte equality shows the picture callback's bytes reached the file unaltered.
    assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(file.toPath()));
    // One list holds every callback in arrival order, so this checks both that each step succeeded
    // and that started comes before finished.
    assertEquals(
        Arrays.asList("open:success", "preview:success", "photo:started", "photo:finished"), events);
    // Being ready again after the capture is what shows the preview runs once more.
    assertTrue(controller.isReady());

    // Idling after close runs any work the close posted while this test is still running.
    controller.close();
    idle();
  }

  @Test
  public void legacyControllerWritesThePhotoBytesToTheFile() throws Exception {
    addBackCamera();
    JpegCamera.jpeg = new byte[] {(byte) 0xFF, (byte) 0xD8, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
    LegacyCameraController controller =
        new LegacyCameraController(RuntimeEnvironment.getApplication(), CameraFacing.BACK, null);
    final List<String> events = new ArrayList<>();

    // Unlike the first test, this controller is given the preview config before open is called.
    PreviewConfig config = new PreviewConfig(ImageFormat.NV21, 640, 480, 0, 30).copy();
    config.addOutputSurface(new SurfaceOutput(new SurfaceTexture(0), 640, 480));
    controller.setPreviewConfig(config);
    controller.open(recording(events, "open"));
    idle();
    controller.startPreview(recording(events, "preview"), new CameraOptionsBuilder().build());
    idle();
    assertTrue(controller.isReady());

    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos/legacy.jpg");
    // Clearing here drops the open and preview events, so the assertion below covers only the
    // photo callbacks.
    events.clear();
    controller.takePhotoWithOptions(file, photoEvents(events), new CameraOptionsBuilder().build());
    idle();

    // Same check as for the other controller, with different bytes.
    assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(file.toPath()));
    assertEquals(Arrays.asList("photo:started", "photo:finished"), events);

    controller.close();
    idle();
  }
}
