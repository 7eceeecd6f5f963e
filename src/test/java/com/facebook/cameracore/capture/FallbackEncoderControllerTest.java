/*
 * Checks that a stop asked for before the camera reports the recording started is held until it
 * starts, and that the torch used for recording is switched off afterwards. The fake camera keeps
 * the recording callback, so the test plays the camera's side by calling it directly. It then
 * reads the options and reset calls the encoder made.
 */
package com.facebook.cameracore.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.mediapipeline.encoder.RecordingPhase;
import com.facebook.cameracore.mediapipeline.encoder.VideoConfig;
import com.facebook.cameracore.testing.FakeCameraController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FallbackEncoderControllerTest {

  @Test
  public void stopBeforeTheRecordingStartsStopsItAsSoonAsItStartsAndTurnsTheTorchOff() {
    FakeCameraController camera = new FakeCameraController(CameraFacing.BACK);
    // Marked open before prepare, since the fake never opens itself.
    camera.open = true;
    FallbackEncoderController encoder = new FallbackEncoderController(new Handler(Looper.getMainLooper()));
    encoder.setOutputConfig(camera);
    final List<String> events = new ArrayList<>();

    encoder.prepare(VideoConfig.builder().build(), new CameraStateCallback() {
      @Override
      public void onOpened() {
        events.add("prepared");
      }

      @Override
      public void onError(Throwable exception) {
        events.add("prepare failed");
      }
    });
    // Runs what prepare posted to the main looper before recording starts.
    shadowOf(Looper.getMainLooper()).idle();
    encoder.start(new File("/tmp/video.mp4"), FlashMode.TORCH, new CaptureCallback() {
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
    });
    // The first options applied carry the requested torch.
    assertEquals(FlashMode.TORCH, camera.appliedOptions.get(0).flashMode);

    encoder.stop();
    // The stop is held: no reset reaches the camera while the recording has not started.
    assertEquals(0, camera.resetCount);

    camera.recordingCallback.onCaptureStarted();
    // Once the camera reports started, the held stop goes out as one reset.
    assertEquals(1, camera.resetCount);

    camera.recordingCallback.onCaptureFinished();
    // The finish applies a second options set that turns the flash off.
    assertEquals(FlashMode.OFF, camera.appliedOptions.get(1).flashMode);
    assertEquals(RecordingPhase.STOPPED, encoder.getOutput());
    // containsAll checks which events arrived, not their order.
    assertTrue(events.containsAll(java.util.Arrays.asList("prepared", "started", "finished")));
  }
}
