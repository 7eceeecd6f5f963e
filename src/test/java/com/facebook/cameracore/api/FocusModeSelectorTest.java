/*
 * Checks that selectFocusMode picks CONTINUOUS_VIDEO ahead of CONTINUOUS_PICTURE and AUTO, picks
 * AUTO over MACRO, and returns null when MACRO is the only mode offered.
 */
package com.facebook.cameracore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FocusModeSelectorTest {

  @Test
  public void prefersContinuousModesAndGivesNullWhenNoneIsKnown() {
    assertEquals(FocusMode.CONTINUOUS_VIDEO, FocusModeSelector.selectFocusMode(
        Arrays.asList(FocusMode.AUTO, FocusMode.CONTINUOUS_PICTURE, FocusMode.CONTINUOUS_VIDEO)));
    assertEquals(FocusMode.AUTO, FocusModeSelector.selectFocusMode(
        Arrays.asList(FocusMode.MACRO, FocusMode.AUTO)));
    assertNull(FocusModeSelector.selectFocusMode(Collections.singletonList(FocusMode.MACRO)));
  }
}
