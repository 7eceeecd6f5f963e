package com.facebook.flash.app.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.ImageReader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.cameracore.camera3.CameraConfigProvider;
import com.facebook.flash.app.FlashProviders;
import com.facebook.flash.app.MainActivity;
import com.facebook.flash.app.camera.capture.CameraConfigKeys;
import com.facebook.flash.app.camera.iface.CameraController;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.network.LoginResponse;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.mobileconfig.core.MobileConfig;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device of the camera page tests: Robolectric's cameras (a back and a front one, legacy API,
 * whose pictures are the JPEG the rig makes), the camera and microphone permissions, the flash
 * control switched on in mobile config, and a signed-in user. It starts MainActivity as the
 * launcher does, gives the preview its surface, and runs the main looper while the camera's own
 * threads work.
 */
public final class CameraPageRig {

  /**
   * The device's cameras: their pictures are the bytes the test gives; the back camera has a flash
   * (off, on, auto, torch), the front one none.
   */
  @Implements(Camera.class)
  public static class JpegCamera extends ShadowCamera {
    static byte[] jpeg;
    static volatile SurfaceTexture previewTexture;
    static volatile JpegCamera previewer;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
      final Camera.Parameters parameters = super.getParameters();
      final int id = (Integer) ReflectionHelpers.getField(this, "id");
      if (id == 0) {
        parameters.set("flash-mode-values", "off,on,auto,torch");
      } else {
        parameters.remove("flash-mode-values");
        parameters.remove("flash-mode");
      }
      return parameters;
    }

    /** The preview draws its frames into the texture, as a device's camera does. */
    @Implementation
    protected void setPreviewTexture(final SurfaceTexture texture) {
      previewTexture = texture;
      previewer = this;
    }

    static boolean previewing() {
      final JpegCamera camera = previewer;
      return camera != null && camera.isPreviewing() && !camera.isReleased();
    }

    @Implementation
    @Override
    protected void takePicture(
        Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
      jpegCallback.onPictureTaken(jpeg, null);
    }
  }

  public ActivityController<MainActivity> controller;
  public MainActivity activity;
  public byte[] jpeg;
  private ImageReader surfaceReader;

  /**
   * A fresh process for the camera: the controller and the camera config the app keeps once per
   * process are dropped, so this test's camera page builds its own from this test's devices.
   */
  public CameraPageRig() throws Exception {
    final Field scope = CameraModule.class.getDeclaredField("_UL_mInjectionContext");
    scope.setAccessible(true);
    scope.set(null, null);
    // The camera config the process read from its devices is read again from these.
    for (final String name : new String[] {"instance", "config"}) {
      final Field field = CameraConfigProvider.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
    // The mask manifest an earlier test's server gave is not this user's: the bundled one serves.
    final Field manifest = AssetManifest.class.getDeclaredField("sSharedPrefsModel");
    manifest.setAccessible(true);
    manifest.set(null, null);

    addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
    addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    // One camera2 device at LEGACY level, so the app takes the legacy camera API.
    final CameraManager cameraManager =
        (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
    final CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    shadowOf(characteristics).set(
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
        CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
    shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
    shadowOf(cameraManager).addCamera("0", characteristics);

    final Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    picture.eraseColor(0xff336699);
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
    jpeg = out.toByteArray();
    JpegCamera.jpeg = jpeg;
    JpegCamera.previewer = null;

    final Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    MobileConfig.setServerValue(CameraConfigKeys.FLASH_ENABLED, true);
    logIn("1001", "alice");
  }

  private static void addCamera(final int id, final int facing, final int orientation) {
    final Camera.CameraInfo info = new Camera.CameraInfo();
    info.facing = facing;
    info.orientation = orientation;
    ShadowCamera.addCameraInfo(id, info);
  }

  private static void logIn(final String userId, final String username) {
    final LoginResponse login = new LoginResponse();
    login.setSuccess(true);
    login.setUserID(userId);
    login.setAccessToken("token-" + userId);
    login.setUserName(username);
    login.setName(username);
    FlashProviders.provideCommonSettings(InjectionRegistry.get()).logIn(login);
  }

  /**
   * Starts the launcher activity on the camera page and waits until the camera preview runs.
   */
  public MainActivity launch() throws Exception {
    final Application app = RuntimeEnvironment.getApplication();
    final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    activity = controller.get();
    idle();
    giveSurfaceToPreview();
    return activity;
  }

  /** The camera page's preview view, the SurfaceView in camera_view. */
  public SurfaceView preview() {
    final ViewGroup cameraView = (ViewGroup) activity.findViewById(R.id.camera_view);
    return (SurfaceView) cameraView.getChildAt(0);
  }

  /**
   * Robolectric's SurfaceView has no surface of its own: the pipeline's output gets an image
   * reader's, as the window would give it one, once it has registered for it (a surface made on a
   * SurfaceTexture is not valid under native graphics).
   */
  private void giveSurfaceToPreview() throws Exception {
    final SurfaceView preview = preview();
    final ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(preview).getFakeSurfaceHolder();
    waitFor(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !fake.getCallbacks().isEmpty();
      }
    });
    surfaceReader = ImageReader.newInstance(720, 1280, PixelFormat.RGBA_8888, 2);
    final Surface surface = surfaceReader.getSurface();
    final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
        SurfaceHolder.class.getClassLoader(),
        new Class<?>[] {SurfaceHolder.class},
        (proxy, method, args) ->
            method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
    for (final SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
      callback.surfaceCreated(holder);
      callback.surfaceChanged(holder, 0, 720, 1280);
    }
    // The preview runs once the flash control has applied its first mode to the opened camera, or,
    // where mobile config offers no flash control, once the camera previews into its texture.
    final boolean flashControl = new MobileConfig().getBoolean(CameraConfigKeys.FLASH_ENABLED);
    waitFor(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return flashControl ? camera().getFlashMode() != 0 : JpegCamera.previewing();
      }
    });
  }

  /**
   * The previewing camera draws one frame into its preview texture, which tells the texture's
   * listener (the pipeline's input) as SurfaceTexture's native side does on a device.
   */
  public static void previewFrame() {
    if (JpegCamera.previewing()) {
      ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
          ReflectionHelpers.ClassParameter.from(
              WeakReference.class, new WeakReference<>(JpegCamera.previewTexture)));
    }
  }

  /** The camera controller of the process, as the camera page got it. */
  public static CameraController camera() {
    return (CameraController) StaticBindingDispatcher.getBinding(
        InjectionKeys.CAMERA_CONTROLLER, InjectionRegistry.get());
  }

  /** The fragment shown under the tag, or null. */
  public Fragment fragment(final String tag) {
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  /** The device is on Wi-Fi, with its type's name as the system's network has it. */
  public static void setWifi() {
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    ReflectionHelpers.setField(wifi, "mSubtypeName", "");
    shadowOf(connectivity).setActiveNetworkInfo(wifi);
  }

  /**
   * Taps the screen at the view's centre (as moved and scaled) through its window, as a finger
   * does: whatever lies on top there takes the tap.
   */
  public static void tap(final View view) {
    final int[] at = new int[2];
    view.getLocationInWindow(at);
    final long now = SystemClock.uptimeMillis();
    for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      final MotionEvent event = MotionEvent.obtain(now, now, action,
          at[0] + view.getWidth() * view.getScaleX() / 2f,
          at[1] + view.getHeight() * view.getScaleY() / 2f, 0);
      view.getRootView().dispatchTouchEvent(event);
      event.recycle();
    }
    idle();
  }

  /** Runs what is due on the main looper. */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the camera's threads and the main looper run for a while. */
  public static void settle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      idle();
      Thread.sleep(20);
    }
    idle();
  }

  /** Moves the clock on, running what falls due. */
  public static void advance(final long millis) throws InterruptedException {
    ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    settle();
  }

  /** Runs the main looper, and lets the camera's threads work, until the condition holds. */
  public static void waitFor(final Callable<Boolean> condition) throws Exception {
    // The clock is Robolectric's, so the wait is counted in rounds of 10 ms of the real threads.
    for (int round = 0; !condition.call(); round++) {
      if (round > 1000) {
        throw new AssertionError("Timed out waiting at " + SystemClock.uptimeMillis());
      }
      idle();
      Thread.sleep(10);
    }
    idle();
  }

  /** Pauses and destroys the activity, which closes the camera. */
  public void finish() throws InterruptedException {
    if (controller != null) {
      controller.pause().stop().destroy();
      settle();
    }
    if (surfaceReader != null) {
      surfaceReader.close();
    }
  }
}
