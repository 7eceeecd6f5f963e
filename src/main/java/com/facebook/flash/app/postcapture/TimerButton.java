/*
 * Camera timer button that holds a countdown from 1 to 10, starting at 5, and copies each change
 * into the CountdownDrawable it shows as its image. The picker opened from here and
 * onCountdownSelected both go through setCountdown.
 */
package com.facebook.flash.app.postcapture;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.flash.app.view.navigation.SpringyButton;
import com.google.common.base.Preconditions;

/**
 * Camera timer button
 */
@TargetApi(16)
public class TimerButton
    extends SpringyButton {
  private int countdown = 5;
  private CountdownDrawable drawable;

  public TimerButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    drawable = new CountdownDrawable(context);
    setImageDrawable(drawable);
  }

  public void setCountdown(final int countdown) {
    if (this.countdown != countdown) {
      // An equal value skips both the check and the drawable update. Any other value outside 1..10
      // throws IllegalArgumentException before the field changes.
      Preconditions.checkArgument(countdown > 0 && countdown <= 10);
      this.countdown = countdown;
      drawable.setCountdown(countdown);
    }
  }

  public int getCountdown() {
    return countdown;
  }

  public final void showCountdownPicker() {
    new CountdownPicker(getContext()).show(this);
  }

  public final void onCountdownSelected(final int i) {
    setCountdown(i);
  }
}
