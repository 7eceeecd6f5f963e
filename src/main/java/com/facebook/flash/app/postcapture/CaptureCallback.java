/*
 * Callback contract for an overlay being shown or hidden, and for the start and result of an edit
 * tied to a LoggableRequest.
 */
package com.facebook.flash.app.postcapture;

public interface CaptureCallback {
  public abstract void onShow();
  public abstract void onHide();
  public abstract void onSend(LoggableRequest loggable);
  public abstract void onSendResult(LoggableRequest loggable, boolean error);
}
