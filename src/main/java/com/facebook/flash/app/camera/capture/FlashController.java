/*
 * Tracks which flash modes the current camera offers and which one is selected, plus a separate
 * pending mode that sets exposure compensation, and pushes both into a CaptureController.
 * onCameraChanged rebuilds the supported list from the device's capabilities and reapplies the
 * earlier choices. After that, cycleMode, toggleTorchState and the autofocus callback onResult
 * change them. Every change sends options through cameraSession, so setCameraSession must be
 * called before any of these. Selected-mode changes reach flashListener synchronously, while
 * pending-mode changes reach modeListener through the executor.
 */
package com.facebook.flash.app.camera.capture;

import android.os.Build;

import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraDevice;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.camera3.CaptureOptions;
import com.facebook.cameracore.camera3.CaptureOptionsBuilder;
import com.facebook.cameracore.camera3.FocusSettings;
import com.facebook.cameracore.capture.CaptureController;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.async.MainThread;
import com.facebook.flash.app.camera.iface.IndexListener;
import com.facebook.flash.app.camera.iface.IntListener;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class FlashController
    implements
    BooleanCallback {
  private IndexListener modeListener;
  private IntListener flashListener;

  private boolean torchSupported;
  // Flash modes: 0 none, 1 off, 2 on, 3 software (front-facing) flash, 4 auto
  private final ArrayList<Integer> supportedModes;
  private int selectedMode;
  // Torch states: 0 unavailable, 1 off, 2 on
  int pendingMode;

  private final ExecutorService executor;
  private CaptureController cameraSession;
  private final boolean enabled;
  private boolean useSoftwareModes;

  public FlashController(
      @MainThread ExecutorService executor,
      MobileConfig mobileConfig,
      FocusSettings focusSettings) {
    this.supportedModes = new ArrayList<Integer>();
    this.selectedMode = 0;
    this.pendingMode = 0;

    this.executor = executor;
    // True when continuous autofocus is on or the SDK is below Lollipop. It decides whether AUTO
    // is offered and whether applyMode sends the selected flash mode or OFF.
    this.useSoftwareModes = focusSettings.getContinuousAutoFocus() ||
        Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    this.enabled = mobileConfig.getBoolean(CameraConfigKeys.FLASH_ENABLED);
  }

  public final CaptureOptions buildCameraConfig() {
    return enabled ?
        new CaptureOptionsBuilder()
            .enableOpticalStabilization()
            .enableVideoStabilization()
            .build() :
        null;
  }

  public final void setCameraSession(CaptureController cameraSession) {
    this.cameraSession = cameraSession;
  }

  public final CameraOptions buildRequestParams() {
    CameraOptionsBuilder cameraConfigBuilder = new CameraOptionsBuilder();
    // A flash mode is set for any non-zero selection when useSoftwareModes is false, but only for
    // mode 3 when it is true. For example, with useSoftwareModes set and mode 2 selected, the
    // options carry no flash mode.
    if ((!useSoftwareModes && selectedMode != 0) ||
        (useSoftwareModes && selectedMode == 3)) {
      cameraConfigBuilder.setFlashMode(toFlashMode());
    }

    return cameraConfigBuilder.build();
  }

  public final void setFlashListener(IntListener flashListener) {
    this.flashListener = flashListener;
  }

  /**
   * Switches to the next supported flash mode.
   */
  public final void cycleMode() {
    if (enabled && !supportedModes.isEmpty()) {
      applyMode(nextMode());
    }
  }

  public final void setModeListener(IndexListener modeListener) {
    this.modeListener = modeListener;
  }

  /**
   * Toggle through torch modes in the following order: off <> torch
   */
  public final void toggleTorchState() {
    // Pending mode 0, before onResult has reported support, is left unchanged, so toggling does
    // nothing until then.
    switch (pendingMode) {
      case 2:
        setPendingMode(1);
        break;

      case 1:
        setPendingMode(2);
        break;
    }
  }

  @Override
  public final void onResult(boolean supported) {
    if (supported && pendingMode == 0) {
      setPendingMode(1);
    }
  }

  private void setPendingMode(int mode) {
    pendingMode = mode;

    CameraOptions configOptions = new CameraOptionsBuilder()
        .setExposureCompensation(pendingMode == 2 ? 1.0f : 0.0f)
        .build();
    cameraSession.applyOptions(configOptions);

    // modeNotifier reads pendingMode when it runs, so two quick changes may both report the later
    // value.
    executor.execute(modeNotifier);
  }

  public final void onCameraChanged(CameraDevice cameraController) {
    int lastMode = selectedMode;
    selectedMode = 0;
    // The list is rebuilt for each device, and lastMode is kept so the earlier choice can be
    // restored on the new one.
    supportedModes.clear();

    if (cameraController != null && cameraController.isOpen()) {
      cameraController.setAutoFocusCallback(this);
      setPendingMode(pendingMode);

      if (enabled) {
        try {
          List<FlashMode> flashModes = cameraController.getCapabilities().getFlashModes();
          if (flashModes.contains(FlashMode.OFF)) {
            supportedModes.add(1);
          }

          if (flashModes.contains(FlashMode.ON)) {
            supportedModes.add(2);
          }

          if (useSoftwareModes && flashModes.contains(FlashMode.AUTO)) {
            supportedModes.add(4);
          }

          torchSupported = flashModes.contains(FlashMode.TORCH);
        }
        catch (CameraException e) {
          Logger.error(tag, "onCameraChanged", e);
        }

        // One or zero modes are not worth cycling, so the list is emptied. A front camera then
        // gets off plus software flash (1 and 3), and a back camera ends with no modes.
        if (supportedModes.size() < 2) {
          supportedModes.clear();

          if (cameraController.getFacing() == CameraFacing.FRONT) {
            supportedModes.add(1);
            supportedModes.add(3);
          }
        }

        applyMode(lastMode);
      }
    }
  }

  private int nextMode() {
    int currentIndex = supportedModes.indexOf(selectedMode);
    // indexOf returns -1 when the selection is absent, which wraps to the first entry. For
    // example, with modes [1, 2, 4] and 4 selected, (2 + 1) % 3 = 0 gives 1.
    return supportedModes.get((currentIndex + 1) % supportedModes.size());
  }

  private void applyMode(int newMode) {
    selectedMode = 0;

    // Requests for 2 or 3 both prefer hardware ON and fall back to software flash, so a choice
    // carries over between cameras. For example, lastMode 2 on a front camera with [1, 3] selects
    // 3.
    switch (newMode) {
      case 2: {
        if (supportedModes.contains(2)) {
          selectedMode = 2;
        }
        else if (supportedModes.contains(3)) {
          selectedMode = 3;
        }
        break;
      }

      case 3: {
        if (supportedModes.contains(2)) {
          selectedMode = 2;
        }
        else if (supportedModes.contains(3)) {
          selectedMode = 3;
        }
        break;
      }

      default: {
        if (supportedModes.contains(newMode)) {
          selectedMode = newMode;
        }
      }
    }

    // An unsupported request falls back to off (1) when any mode exists; with an empty list the
    // selection stays 0.
    if (selectedMode == 0 && !supportedModes.isEmpty()) {
      selectedMode = 1;
    }

    CameraOptions configOptions = new CameraOptionsBuilder()
        .setExposureCompensation(pendingMode == 2 ? 1.0f : 0.0f)
        .setFlashMode(useSoftwareModes ? toFlashMode() : FlashMode.OFF)
        .build();

    cameraSession.applyOptions(configOptions);

    if (flashListener != null) {
      flashListener.onIntValue(selectedMode);
    }
  }
  
  public final FlashMode getFlashMode(){
    // Torch is reported only for mode 2 on a device whose capability query included TORCH.
    return (torchSupported && selectedMode == 2)? FlashMode.TORCH : FlashMode.OFF;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  private FlashMode toFlashMode() {
    FlashMode result;
    switch (selectedMode) {
      case 2: {
        result = FlashMode.ON;
        break;
      }

      case 3: {
        result = FlashMode.SOFTWARE_ON;
        break;
      }

      case 4: {
        result = FlashMode.AUTO;
        break;
      }

      default: {
        result = FlashMode.OFF;
        break;
      }
    }

    return result;
  }

  private final Runnable modeNotifier = new Runnable() {
    @Override
    public final void run() {
      if (modeListener != null) {
        modeListener.onIndexChanged(pendingMode);
      }
    }
  };

  private static final String tag = FlashController.class.getSimpleName();
}
