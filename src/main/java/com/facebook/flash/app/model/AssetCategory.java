package com.facebook.flash.app.model;

/**
 * A named group of assets, such as one folder of masks or the "stickers" bundled with the app.
 */
public final class AssetCategory {
  /** The one category of sources that do not group their assets. */
  public static final AssetCategory DEFAULT = new AssetCategory("default");

  public final String name;

  public AssetCategory(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof AssetCategory && name.equals(((AssetCategory) other).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
