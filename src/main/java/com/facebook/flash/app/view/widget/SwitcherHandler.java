/*
 * Advances PromptTextSwitcher's cycle: each message shows texts[arg1] and schedules the next,
 * wrapped index after arg2 milliseconds. The switcher is held weakly, so a pending message does
 * not keep it alive.
 */
package com.facebook.flash.app.view.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SwitcherHandler extends Handler {
  private final WeakReference<PromptTextSwitcher> switcherRef;

  public SwitcherHandler(final PromptTextSwitcher switcher) {
    this.switcherRef = new WeakReference<PromptTextSwitcher>(switcher);
  }

  @Override
  public final void handleMessage(final Message msg) {
    final PromptTextSwitcher switcher = switcherRef.get();

    if (switcher != null) {
      final int messageCount = msg.arg1;
      final int interval = msg.arg2;
      switcher.setText(switcher.texts[messageCount]);

      // Example with 3 texts: arg1 2 shows texts[2], then schedules index 0.
      final int wrappedIndex = switcher.wrapIndex(messageCount + 1);
      switcher.scheduleSwitch(wrappedIndex, interval);
    }
  }
}
