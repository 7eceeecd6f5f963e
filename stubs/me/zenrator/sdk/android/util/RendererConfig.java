// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): how the renderer works on this device: the display it draws for and\n// whether it renders at high quality.
package me.zenrator.sdk.android.util;

public class RendererConfig {
  private final DisplayInfo displayInfo;
  private final boolean highQuality;

  public RendererConfig(DisplayInfo displayInfo, boolean highQuality) {
    this.displayInfo = displayInfo;
    this.highQuality = highQuality;
  }

  public final DisplayInfo getDisplayInfo() {
    return displayInfo;
  }

  public final boolean isHighQuality() {
    return highQuality;
  }
}
