/*
 * Checks which preview, photo and video sizes SizeSelector.selectSizes chooses against a 1920x1080
 * sensor.
 */
package com.facebook.cameracore.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SizeSelectorTest {

  @Test
  public void picksClosestAspectAndTheSmallestSizeAtLeastAsLargeAsTheSensor() {
    Size sensor = new Size(1920, 1080);
    // 640x480 is 4:3 and drops out on aspect; of the 16:9 sizes, 1280x720 is smaller than the
    // sensor, which leaves 3840x2160.
    List<Size> previews = Arrays.asList(new Size(640, 480), new Size(1280, 720), new Size(3840, 2160));
    // 4000x2250 is also 16:9, and it is the only photo size not smaller than 1920x1080.
    List<Size> photos = Arrays.asList(new Size(1280, 720), new Size(4000, 2250));

    SelectedSizes sizes = SizeSelector.selectSizes(
        sensor, previews, photos, previews, null, null, null);

    assertEquals(new Size(3840, 2160), sizes.previewSize);
    assertEquals(new Size(4000, 2250), sizes.photoSize);
  }

  @Test
  public void videoSizeFallsBackToThePreviewSizeWithoutVideoSizes() {
    Size sensor = new Size(1920, 1080);
    List<Size> previews = Arrays.asList(new Size(1280, 720), new Size(1920, 1080));

    SelectedSizes sizes = SizeSelector.selectSizes(
        sensor, previews, previews, Collections.<Size>emptyList(), new Size(720, 1280), null, null);

    // The desired portrait 720x1280 matches the landscape 1280x720, orientation being ignored.
    assertEquals(new Size(1280, 720), sizes.previewSize);
    // With an empty video list, the video size is the chosen preview size; here the desired size
    // wins over the 1920x1080 preview that matches the sensor.
    assertEquals(sizes.previewSize, sizes.videoSize);
  }
}
