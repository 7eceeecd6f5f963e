/*
 * Listener for video playback: readiness needs no action, but a playback error shows a
 * capture-failure toast and finishes the post-capture screen.
 */
package com.facebook.flash.app.postcapture;

import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.view.video.VideoPlayerListener;

final class VideoCaptureCallback implements VideoPlayerListener {
  final PostCaptureFragment fragment;

    VideoCaptureCallback(PostCaptureFragment source) {
      this.fragment = source;
    }

    @Override
    public final void onReady() {}

    @Override
    public final void onError() {
      Toast.makeText(fragment.getContext(), R.string.flash_capture_fail, Toast.LENGTH_LONG).show();
      fragment.finish();
    }
  }
