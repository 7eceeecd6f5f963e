// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): size and density of the display the renderer draws for.
package me.zenrator.sdk.android.util;

public final class DisplayInfo {
  private final int width;
  private final int height;
  private final float density;
  private final int densityDpi;

  public DisplayInfo(int width, int height, float density, int densityDpi) {
    this.width = width;
    this.height = height;
    this.density = density;
    this.densityDpi = densityDpi;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public float getDensity() {
    return density;
  }

  public int getDensityDpi() {
    return densityDpi;
  }
}
