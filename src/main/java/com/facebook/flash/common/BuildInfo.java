package com.facebook.flash.common;

import android.content.pm.ApplicationInfo;

import com.facebook.base.app.AppContext;

/**
 * What kind of build is running. Internal builds are the debuggable ones.
 */
public final class BuildInfo {

  private BuildInfo() {}

  public static boolean isInternal() {
    return (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }
}
