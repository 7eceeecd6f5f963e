/*
 * Maps a participant color index to a color resource id from a fixed table of sixteen, with -1
 * mapping to a separate color. Both constructors check that the table holds at least sixteen
 * entries, which getColor relies on.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.R;
import com.google.common.base.Preconditions;

import javax.inject.Singleton;

@Singleton
public class ParticipantColors {

  private final int[] colorResIds = new int[] {
    R.color.flash_sea_foam,
    R.color.flash_candy_pink,
    R.color.flash_sky_blue,
    R.color.flash_ruby,
    R.color.flash_lilac,
    R.color.flash_avocado,
    R.color.flash_sunrise,
    R.color.flash_dusty_rose,
    R.color.flash_celestial_blue,
    R.color.flash_peach,
    R.color.flash_mermaid,
    R.color.flash_orchid,
    R.color.flash_tomato,
    R.color.flash_misty_blue,
    R.color.flash_emerald,
    R.color.flash_gray
  };

  public ParticipantColors() {
    // Guards the range getColor accepts, since any index from 0 to 15 must find an entry.
    Preconditions.checkState(colorResIds.length >= 16);
  }

  public ParticipantColors(byte unused) {
    Preconditions.checkState(colorResIds.length >= 16);
  }

  /**
   * Indexes 0 to 15 return a table entry, so 3 returns flash_ruby. An index of 16 or more throws
   * IllegalArgumentException, and -1 returns flash_plum. Any other negative index reaches the
   * array and throws ArrayIndexOutOfBoundsException.
   */
  public final int getColor(int index) {
    if (index >= 16) {
      throw new IllegalArgumentException(index + " is not a valid position");
    }
    if (index == -1) {
      return R.color.flash_plum;
    }
    return colorResIds[index];
  }
}
