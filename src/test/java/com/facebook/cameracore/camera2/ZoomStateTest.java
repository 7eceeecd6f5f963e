/*
 * Checks the crop rectangle a zoom level gives on a 4000x3000 sensor, and that a level above the
 * maximum is clamped.
 */
package com.facebook.cameracore.camera2;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomStateTest {

  @Test
  public void maxLevelCropsTheCentreByTheMaximumZoomAndLevelsAreClamped() {
    // A 4x digital zoom gives 40 levels.
    ZoomState zoom = new ZoomState(4000, 3000, 40);
    assertEquals(new Rect(0, 0, 4000, 3000), zoom.getCropRegion());

    zoom.setLevel(100);
    assertEquals(40, zoom.getLevel());
    // At the 4x maximum the crop is 1000x750 and centred: (4000-1000)/2 = 1500 and (3000-750)/2 =
    // 1125.
    assertEquals(new Rect(1500, 1125, 2500, 1875), zoom.getCropRegion());
  }
}
