/*
 * Checks the low-light report fed by preview frames: a callback collects each boolean reported
 * while a uniformly dark 64x48 buffer is pushed in one frame at a time.
 */
package com.facebook.cameracore.camera;

import static org.junit.Assert.assertEquals;

import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraFacing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

  @Test
  public void lowLightIsReportedOnlyAfterExposureSettlesAndOnlyOnChange() {
    CameraController controller =
        new CameraController(RuntimeEnvironment.getApplication(), CameraFacing.BACK, null);
    final List<Boolean> reports = new ArrayList<>();
    controller.setLowLightListener(new BooleanCallback() {
      @Override
      public void onResult(boolean result) {
        reports.add(result);
      }
    });
    // The frame counters are static, so they are reset first to make this test's count start from
    // zero.
    CameraController.resetFrameCounters();
    // 64 times 48 gives 3072 bytes, one per pixel, every one set to 10.
    byte[] dark = new byte[64 * 48];
    Arrays.fill(dark, (byte) 10);

    for (int i = 0; i < 5; i++) {
      controller.onPreviewFrame(dark, 64, 48);
    }
    // Five frames are not yet enough for exposure to count as settled, so nothing is reported.
    assertEquals(0, reports.size());

    controller.onPreviewFrame(dark, 64, 48);
    controller.onPreviewFrame(dark, 64, 48);
    // The sixth frame reports true; the seventh, still dark, adds nothing because the value did
    // not change.
    assertEquals(Arrays.asList(true), reports);
  }
}
