// Stand-in for the maker's device-info library (not served by any registry): the screen, processor
// and memory of the device the app runs on, read from the platform.
package com.facebook.common.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class DeviceInfo {
  private final int screenWidth;
  private final int screenHeight;
  private final float density;
  private final int densityDpi;
  private final int cpuCores;
  private final long totalMemory;

  private DeviceInfo(int screenWidth, int screenHeight, float density, int densityDpi, int cpuCores, long totalMemory) {
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.density = density;
    this.densityDpi = densityDpi;
    this.cpuCores = cpuCores;
    this.totalMemory = totalMemory;
  }

  /** The device now: system display metrics, available processors and total memory. */
  public static DeviceInfo getCurrent() {
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    return new DeviceInfo(
        metrics.widthPixels,
        metrics.heightPixels,
        metrics.density,
        metrics.densityDpi,
        Runtime.getRuntime().availableProcessors(),
        readTotalMemory());
  }

  /** MemTotal of /proc/meminfo; the VM's memory limit where that cannot be read. */
  private static long readTotalMemory() {
    try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("MemTotal:")) {
          String[] parts = line.trim().split("\\s+");
          return Long.parseLong(parts[1]) * 1024L;
        }
      }
    } catch (IOException | RuntimeException e) {
      // fall through to the VM limit
    }
    return Runtime.getRuntime().maxMemory();
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public float getDensity() {
    return density;
  }

  public int getDensityDpi() {
    return densityDpi;
  }

  public int getCpuCores() {
    return cpuCores;
  }

  /** Bytes of memory. */
  public long getTotalMemory() {
    return totalMemory;
  }
}
