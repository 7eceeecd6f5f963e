// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): the renderer configuration for a device: high quality with at least four\n// cores and 2 GB of memory.
package me.zenrator.sdk.android.util;

import com.facebook.common.device.DeviceInfo;

public final class DeviceProfile extends RendererConfig {
  private static final long HIGH_QUALITY_MEMORY = 2L * 1024 * 1024 * 1024;

  private DeviceProfile(DisplayInfo displayInfo, boolean highQuality) {
    super(displayInfo, highQuality);
  }

  public static DeviceProfile forDevice(DeviceInfo device) {
    DisplayInfo display = new DisplayInfo(
        device.getScreenWidth(), device.getScreenHeight(), device.getDensity(), device.getDensityDpi());
    boolean highQuality = device.getCpuCores() >= 4 && device.getTotalMemory() >= HIGH_QUALITY_MEMORY;
    return new DeviceProfile(display, highQuality);
  }
}
