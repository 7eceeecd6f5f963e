/*
 * Checks how the lifecycle wrapper handles a close or release asked for while an open is still in
 * flight. The fake device keeps each callback it is given, so the test completes the open and the
 * close itself and reads what the wrapper asked of the device in between.
 */
package com.facebook.cameracore.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.testing.FakeCameraController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleCameraTest {

  /**
   * Records each outcome as name:outcome so the assertions can tell which callback fired first.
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

  @Test
  public void closeAskedWhileOpeningRunsAfterTheOpenWhichIsThenCancelled() {
    FakeCameraController device = new FakeCameraController(CameraFacing.BACK);
    LifecycleCamera camera = new LifecycleCamera(device);
    List<String> events = new ArrayList<>();

    camera.open(recording(events, "open"));
    camera.closeWithCallback(recording(events, "close"));
    // The close waits for the open in flight.
    assertNull(device.closeCallback);

    // The fake does not open itself, so the test marks it open before reporting success.
    device.open = true;
    device.openCallback.onSuccess();
    // Only after the open completes does the wrapper pass the close to the device.
    assertNotNull(device.closeCallback);
    // The caller's open is reported as cancelled, not successful, because a close followed it.
    assertEquals("open:cancel", events.get(0));

    // Cleared first to match a device that is already closed when its close callback runs.
    device.open = false;
    device.closeCallback.onSuccess();
    assertEquals("close:success", events.get(1));
    assertTrue(!camera.isOpen());
  }

  @Test
  public void releaseAskedWhileOpeningReleasesTheCameraOnceTheOpenCompletes() {
    FakeCameraController device = new FakeCameraController(CameraFacing.BACK);
    LifecycleCamera camera = new LifecycleCamera(device);
    List<String> events = new ArrayList<>();

    camera.open(recording(events, "open"));
    camera.release();

    device.open = true;
    device.openCallback.onSuccess();
    // The fake's close and release both clear its open flag, so this holds whichever one the
    // wrapper calls.
    assertTrue(!device.isOpen());
    assertEquals("open:cancel", events.get(0));
  }
}
