package com.facebook.common.app;

import android.app.Application;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Facts about the running process.
 */
public final class AppRuntime {

  private static final AppRuntime INSTANCE = new AppRuntime();

  private AppRuntime() {}

  public static AppRuntime getInstance() {
    return INSTANCE;
  }

  /**
   * The process name the system gave this process, from /proc/self/cmdline when the framework
   * does not know it; null when neither does.
   */
  public String getProcessName() {
    String name = Application.getProcessName();
    if (name != null && !name.isEmpty()) {
      return name;
    }
    try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
      byte[] buffer = new byte[512];
      int length = in.read(buffer);
      int end = 0;
      while (end < Math.max(length, 0) && buffer[end] != 0) {
        end++;
      }
      return end > 0 ? new String(buffer, 0, end, Charset.forName("UTF-8")) : null;
    } catch (IOException e) {
      return null;
    }
  }
}
