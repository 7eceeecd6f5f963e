/*
 * Declares no members; EffectPipeline only stores and null-checks values of it.
 */
package com.facebook.ab.effects;

public interface EffectAsset {
}
