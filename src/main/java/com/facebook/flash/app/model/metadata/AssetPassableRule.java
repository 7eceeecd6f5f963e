package com.facebook.flash.app.model.metadata;

/**
 * A condition an asset must meet to be shown.
 */
public interface AssetPassableRule {
  boolean passed();
}
