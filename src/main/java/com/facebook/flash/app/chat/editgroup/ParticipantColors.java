package com.facebook.flash.app.chat.editgroup;

import com.facebook.ColorRes;
import com.google.a.a.an;

import javax.inject.Singleton;

/**
 * Maps participant color indexes to color resources.
 */
@Singleton
public class ParticipantColors {

  /**
   * Exactly 16 entries, matching the upper bound checked in getColor.
   */
  private final int[] colorResIds = new int[] {
    ColorRes.flash_sea_foam,
    ColorRes.flash_candy_pink,
    ColorRes.flash_sky_blue,
    ColorRes.flash_ruby,
    ColorRes.flash_lilac,
    ColorRes.flash_avocado,
    ColorRes.flash_sunrise,
    ColorRes.flash_dusty_rose,
    ColorRes.flash_celestial_blue,
    ColorRes.flash_peach,
    ColorRes.flash_mermaid,
    ColorRes.flash_orchid,
    ColorRes.flash_tomato,
    ColorRes.flash_misty_blue,
    ColorRes.flash_emerald,
    ColorRes.flash_gray
  };

  public ParticipantColors() {
    an.b(colorResIds.length >= 16);
  }

  public ParticipantColors(byte unused) {
    an.b(colorResIds.length >= 16);
  }

  /**
   * Index -1 maps to a fallback color, and 16 or more is rejected. Any other negative value fails
   * on the array access with ArrayIndexOutOfBoundsException.
   */
  public final int getColor(int index) {
    if (index >= 16) {
      throw new IllegalArgumentException(index + " is not a valid position");
    }
    if (index == -1) {
      return ColorRes.flash_plum;
    }
    return colorResIds[index];
  }
}
