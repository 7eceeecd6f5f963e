/*
 * Holds one EffectCallback; each setCallback call replaces the previous one.
 */
package com.facebook.ab.effects;

public final class EffectListenerHolder {
  private EffectCallback callback;

  public final void setCallback(EffectCallback callback) {
    this.callback = callback;
  }
}
