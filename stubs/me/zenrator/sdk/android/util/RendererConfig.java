// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): how the renderer works on this device: the display it draws for.
package me.zenrator.sdk.android.util;

public class RendererConfig {
  private final DisplayInfo displayInfo;

  public RendererConfig(DisplayInfo displayInfo) {
    this.displayInfo = displayInfo;
  }

  public final DisplayInfo getDisplayInfo() {
    return displayInfo;
  }
}
