/*
 * Base class for overlays drawn onto an OverlayHost. getWidth and getHeight read the size of the
 * host given to setView, so both throw a NullPointerException before a host is set. Subclasses
 * supply draw, and refresh does nothing unless overridden, as ClockOverlay does.
 */
package com.facebook.flash.app.model.overlay;

import android.graphics.Canvas;

import com.facebook.flash.app.model.AssetItem;

/**
 * View model of Overlays
 */
public abstract class OverlayModel extends AssetItem {
  private OverlayHost view;

  public OverlayModel(String key, String displayName, String providerKey, String category,
      String baseUri, String resourceKey, int priority) {
    super(key, displayName, providerKey, category, baseUri, resourceKey, priority);
  }

  public final int getWidth() {
    return view.getWidth();
  }

  public final int getHeight() {
    return view.getHeight();
  }

  public abstract void draw(Canvas canvas);

  public void refresh() {
  }

  public final OverlayHost getView() {
    return view;
  }

  public void setView(OverlayHost view) {
    this.view = view;
  }
}
