/*
 * Read-only holder of a camera's enabled flag, id, context and listener; PreviewSettings.isEnabled
 * reads its enabled flag.
 */
package com.facebook.cameracore.camera3;

import android.content.Context;

public final class CameraHandle {

  private boolean enabled;
  private int cameraId;
  private Context context;
  private CameraListener listener;

  public final boolean getEnabled() {
    return enabled;
  }

  public final int getCameraId() {
    return cameraId;
  }

  public final Context getContext() {
    return context;
  }

  public final CameraListener getListener() {
    return listener;
  }
}
