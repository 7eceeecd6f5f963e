/*
 * Injector for DrawingCanvas: bind casts the target and gives it the session logger from
 * PostCaptureModule, and any two binders compare equal.
 */
package com.facebook.flash.app.postcapture.drawing;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.Injector;

public final class DrawingCanvasBinder extends Injector {
    @Override
    public final void bind(Object o) {
        DrawingCanvas drawingCanvas = (DrawingCanvas) o;
        DrawingCanvas.setAnalytics(drawingCanvas, PostCaptureModule.getSessionLogger(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof DrawingCanvasBinder;
    }
}
