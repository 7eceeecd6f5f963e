/*
 * Declares no members; CameraEffectController creates the instance passed to EffectListenerHolder.
 */
package com.facebook.ab.effects;

public interface EffectCallback {
}
