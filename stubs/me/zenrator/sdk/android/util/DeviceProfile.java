// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): the renderer configuration for a device, drawing for its screen.
package me.zenrator.sdk.android.util;

import com.facebook.common.device.DeviceInfo;

public final class DeviceProfile extends RendererConfig {
  private DeviceProfile(DisplayInfo displayInfo) {
    super(displayInfo);
  }

  public static DeviceProfile forDevice(DeviceInfo device) {
    return new DeviceProfile(new DisplayInfo(
        device.getScreenWidth(), device.getScreenHeight(), device.getDensity(), device.getDensityDpi()));
  }
}
