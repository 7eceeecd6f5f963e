/*
 * Confirmation handler for leaving post-capture with unsaved edits: confirming plays a sound and
 * finishes the fragment, while cancelling keeps the user on the screen.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.flash.app.activity.ConfirmationCallback;
import com.facebook.flash.app.sound.SoundPlayer;

final class GoBackListener implements ConfirmationCallback {
  final PostCaptureFragment fragment;

    GoBackListener(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void onConfirm() {
      SoundPlayer.playSound(1);
      fragment.finish();
    }

    @Override
    public final void onCancel() {}
  }
