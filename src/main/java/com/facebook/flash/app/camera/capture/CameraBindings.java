/*
 * Registers the camera capture dependency graph with the injection binder. It first requires six
 * other modules. It then binds ViewerContext, ViewerContextHolder and the AuthToken-qualified
 * String to the providers whose get returns null, and binds CameraService, BitmapLoader and
 * CameraCoreController to their providers. CameraCoreController comes from CameraManagerProvider,
 * which resolves its five constructor arguments through CameraModule. FlashControllerProvider is
 * registered as an assisted provider, so callers supply the FocusSettings themselves when they
 * create a FlashController.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.auth.annotations.AuthToken;
import com.facebook.auth.viewercontext.ViewerContext;
import com.facebook.auth.viewercontext.ViewerContextHolder;
import com.facebook.auth.viewercontext.ViewerContextModule;
import com.facebook.common.hardware.camera.CameraService;
import com.facebook.flash.app.async.ExecutorModule;
import com.facebook.flash.app.model.AppModelModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.Binder;
import com.facebook.inject.FrameworkModule;
import com.facebook.mobileconfig.module.MobileConfigModule;

final class CameraBindings {
  static void registerBindings(final
      Binder binder) {
    {
      binder.require(ViewerContextModule.class);
    }
    {
      binder.require(ExecutorModule.class);
    }
    {
      binder.require(AppModelModule.class);
    }
    {
      binder.require(FlashCommonModule.class);
    }
    {
      binder.require(FrameworkModule.class);
    }
    {
      binder.require(MobileConfigModule.class);
    }
    {
      binder
          .bind(ViewerContext.class)
          .toProvider(new NullViewerContextProvider());
    }
    {
      binder
          .bind(ViewerContextHolder.class)
          .toProvider(new NullAuthViewerProvider());
    }
    {
      binder
          .bind(CameraService.class)
          .toProvider(new NullCameraProvider());
    }
    {
      binder
          .bind(BitmapLoader.class)
          .toProvider(new BitmapLoaderProvider());
    }
    {
      binder
          .bind(CameraCoreController.class)
          .toProvider(new CameraManagerProvider());
    }
    {
      // The AuthToken qualifier keeps this String binding apart from any unqualified String
      // binding.
      binder
          .bind(String.class)
          .annotatedWith(AuthToken.class)
          .toProvider(new NullAuthTokenProvider());
    }
    {
      binder
          .bindAssistedProvider(FlashControllerProvider.class);
    }
  }
}
