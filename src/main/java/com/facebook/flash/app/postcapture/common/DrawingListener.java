/*
 * Callbacks a palette sends when a different color is selected or undo is tapped.
 */
package com.facebook.flash.app.postcapture.common;

public interface DrawingListener {
    void onColorChanged(int color);

    void onUndo();
}
