/*
 * Declares no members; EffectPipeline only keeps the instance given to its constructor.
 */
package com.facebook.ab.effects;

public interface EffectHostListener {
}
