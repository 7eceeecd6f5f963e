/*
 * Shows strings one at a time, switching on a fixed interval. cycleTexts shows the first string at
 * once. When there are two or more, it posts a delayed message to a SwitcherHandler carrying the
 * next index and the interval. The handler shows that string and schedules the following index,
 * wrapped by wrapIndex. Pending switches are dropped when a new cycle starts or the view leaves
 * the window.
 */
package com.facebook.flash.app.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.R;

import java.util.concurrent.TimeUnit;

/**
 * A TextSwitcher that cycles through strings. This switcher always uses the same text appearance.
 */
public class PromptTextSwitcher extends TextSwitcher {

  private final SwitcherHandler handler = new SwitcherHandler(this);
  /**
   * Package-visible so SwitcherHandler can read it; replaced by each cycleTexts call.
   */
  CharSequence[] texts;

  public PromptTextSwitcher(final Context context) {
    this(context, null);
  }

  public PromptTextSwitcher(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setupFactory();
  }

  private void setupFactory() {
    super.setFactory(
        new ViewSwitcher.ViewFactory() {

          @Override
          public final View makeView() {
            // The factory builds each child the switcher alternates between, so both share this
            // size and color.
            final TextView textView = new TextView(getContext());
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.story_prompt_text_size));
            textView.setTextColor(getResources().getColor(R.color.text_secondary));
            return textView;
          }
        });
  }

  @Override
  protected void onDetachedFromWindow() {
    // Removing pending messages stops switching on a detached view.
    cancelSwitch();
    super.onDetachedFromWindow();
  }

  public final void cycleTextResources(
      final int[] textResourceIds,
      final long interval,
      final TimeUnit timeUnit) {
    final String[] texts = new String[textResourceIds.length];

    for (int i = 0, len = textResourceIds.length; i < len; i++)  {
      texts[i] = getResources().getString(textResourceIds[i]);
    }

    cycleTexts(texts, interval, timeUnit);
  }

  public final void cycleTexts(final String[] texts, final long interval, final TimeUnit timeUnit) {
    // Cancels first so a message from the previous cycle cannot index into the new, possibly
    // shorter, array.
    cancelSwitch();

    this.texts = texts;

    if (this.texts.length > 0) {
      setCurrentText(texts[0]);

      if (this.texts.length > 1) {
        // Index 1 is next, since index 0 is already showing.
        scheduleSwitch(1, timeUnit.toMillis(interval));
      } else {
        cancelSwitch();
      }
    }
  }

  /**
   * Only the child shown now changes; the other child keeps its factory settings until changed
   * itself.
   */
  public void setTypeface(final Typeface typeface) {
    ((TextView) getCurrentView()).setTypeface(typeface);
  }

  public void setTextColor(final int resId) {
    ((TextView) getCurrentView()).setTextColor(getResources().getColor(resId));
  }

  final int wrapIndex(final int index) {
    // Example with 3 texts: index 3 wraps to 0.
    return texts != null ? index % texts.length : index;
  }

  private void cancelSwitch() {
    // Message code 0 is the only one this handler uses.
    handler.removeMessages(0);
  }

  final void scheduleSwitch(final int messageCount, final long interval) {
    final Message message = Message.obtain();
    message.what = 0;
    message.arg1 = messageCount;
    // The interval travels in arg2 so the handler can reuse it. It is cast to int, while this
    // first delay uses the full long.
    message.arg2 = (int) interval;
    handler.sendMessageDelayed(message, interval);
  }
}
