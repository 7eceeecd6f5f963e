/*
 * Three background looks that a location sticker view cycles through, in order.
 */
package com.facebook.flash.app.postcapture.stickers;

enum BackgroundStyle {
    GRADIENT_BACKGROUND,
    STROKED_GRADIENT,
    OPAQUE_GRAY
}
