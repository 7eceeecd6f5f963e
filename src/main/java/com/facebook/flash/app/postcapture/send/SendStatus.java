/*
 * Row states: SEND toggles with UNDO, and UNDO turns SENT after a delay.
 */
package com.facebook.flash.app.postcapture.send;

public enum SendStatus {
  SEND,
  UNDO,
  SENT,
}
