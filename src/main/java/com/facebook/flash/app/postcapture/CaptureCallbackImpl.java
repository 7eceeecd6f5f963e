/*
 * Routes overlay and edit callbacks into a PostCaptureFragment by changing its mode, buttons,
 * capture controller, sensor helper and analytics. onShow and onHide share the capturing flag, so
 * state changes only on a show after a hide or a hide after a show. onSend puts the fragment into
 * write mode and starts its sensor helper. onSendResult logs the outcome and returns the fragment
 * to NONE.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.view.util.BarVisibility;
import com.google.common.collect.ImmutableMap;

final class CaptureCallbackImpl implements CaptureCallback {
  /**
   * Set by the first onShow and cleared by the next onHide; repeated calls of either leave the
   * guarded steps alone.
   */
  private boolean capturing;

  @Override
  public final void onShow() {
    // Media is reset on every call, even when the overlay is already showing.
    this.fragment.resetMedia();
    if(!this.capturing) {
      this.capturing = true;
      this.fragment.disableButtons();
      this.fragment.getCaptureController().onOverlayShown();
      if(this.fragment.currentMode == CaptureMode.DRAW) {
        BarVisibility.hide(this.fragment.drawingTools);
      }
    }
  }

  @Override
  public final void onHide() {
    if(this.capturing) {
      this.capturing = false;
      this.fragment.updateModeButtons();
      this.fragment.getCaptureController().onOverlayHidden();
      // The mode is checked again at hide time, so if it changed away from DRAW after the show,
      // the tools are not shown again here.
      if(this.fragment.currentMode == CaptureMode.DRAW) {
        BarVisibility.show(this.fragment.drawingTools);
      }
    }
  }

  @Override
  public final void onSend(LoggableRequest loggable) {
    this.fragment.currentMode = CaptureMode.WRITE;
    this.fragment.updateEnabledStates();
    this.fragment.selectButton(this.fragment.writeButton);
    // The listener is attached before start, so the sensor helper reports to this request from its
    // first event.
    this.fragment.sensorHelper.setListener(loggable);
    this.fragment.sensorHelper.start(this.fragment.getActivity());
    this.fragment.analytics.logWithSession(
      FlashEvents.flashTextEditStarted,
      loggable.getLoggingParams());
  }

  @Override
  public final void onSendResult(LoggableRequest loggable, boolean error) {
    // An error logs the cancelled event with no params, and success logs the ended event with the
    // request's params. Both paths end in mode NONE.
    if(error) {
      this.fragment.analytics.logWithSession(FlashEvents.flashTextEditCancelled, (ImmutableMap.Builder) null);
    } else {
      this.fragment.analytics.logWithSession(
        FlashEvents.flashTextEditEnded, 
        loggable.getLoggingParams());
    }
    this.fragment.setMode(CaptureMode.NONE);
  }

  final PostCaptureFragment fragment;
  CaptureCallbackImpl(PostCaptureFragment fragment) {
      this.fragment = fragment;
  }

  /**
   * The marker is unused; this delegates to the one-argument constructor.
   */
  CaptureCallbackImpl(PostCaptureFragment fragment, byte marker) {
      this(fragment);
  }

}
