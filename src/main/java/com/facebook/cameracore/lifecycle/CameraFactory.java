/*
 * Builds a CameraController for one facing. It picks an API level from the request and the
 * device's SDK version, then chooses the Camera2 session or the legacy controller from that level
 * and the focus settings. It always wraps the result in a LifecycleCamera, so open, close and
 * release go through that class's state machine.
 */
package com.facebook.cameracore.lifecycle;

import android.content.Context;
import android.os.Build;

import com.facebook.cameracore.api.CameraApi;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.camera2.Camera2Session;
import com.facebook.cameracore.camera3.FocusSettings;
import com.facebook.cameracore.camera3.ParametersProvider;

public final class CameraFactory {

    public static CameraController createCamera(Context context,
                                                CameraFacing facing,
                                                ParametersProvider paramProvider,
                                                int apiLevel,
                                                FocusSettings focusSettings) {
        int defaultApiLevel = defaultApiLevel();
        // 0 means no preference and takes the device default. A device below SDK 21 defaults to
        // LEGACY and rejects any other nonzero level. On SDK 21 and up, any requested level passes
        // through unchecked.
        if (apiLevel == 0) {
            apiLevel = defaultApiLevel;
        } else if (defaultApiLevel == CameraApi.LEGACY && defaultApiLevel != apiLevel) {
            throw new IllegalArgumentException("Unsupported api level requested");
        }
        return createController(context, facing, paramProvider, apiLevel, focusSettings);
    }

    private static CameraController createController(Context context,
                                                     CameraFacing facing,
                                                     ParametersProvider paramProvider,
                                                     int apiLevel,
                                                     FocusSettings focusSettings) {
        CameraController underlying;
        // focusSettings is read only for CAMERA2. Example: on SDK 23, level 0 becomes CAMERA2, but
        // a request for continuous autofocus still gets the legacy controller.
        if (apiLevel == CameraApi.CAMERA2 && !focusSettings.getContinuousAutoFocus()) {
            underlying = new Camera2Session(context, facing, paramProvider);
        } else {
            underlying = new com.facebook.cameracore.camera.CameraController(context, facing, paramProvider);
        }
        return new LifecycleCamera(underlying);
    }

    private static int defaultApiLevel() {
        return (Build.VERSION.SDK_INT < 21 ? CameraApi.LEGACY : CameraApi.CAMERA2);
    }
}
