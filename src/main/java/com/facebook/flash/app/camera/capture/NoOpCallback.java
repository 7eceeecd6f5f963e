/*
 * Implements EffectHostListener while declaring no members of its own.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.ab.effects.EffectHostListener;

final class NoOpCallback
    implements
    EffectHostListener {
}
