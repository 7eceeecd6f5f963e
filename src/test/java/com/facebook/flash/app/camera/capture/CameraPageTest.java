package com.facebook.flash.app.camera.capture;

import static com.facebook.flash.app.camera.CameraPageRig.advance;
import static com.facebook.flash.app.camera.CameraPageRig.settle;
import static com.facebook.flash.app.camera.CameraPageRig.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.R;
import com.facebook.cameracore.mediapipeline.processing.EffectHandle;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.app.camera.iface.CameraController;
import com.facebook.flash.app.camera.iface.ErrorListener;
import com.facebook.flash.app.model.metadata.AssetManifest;
import com.facebook.flash.app.model.metadata.AssetManifestModel;
import com.facebook.flash.app.postcapture.send.FlashService;
import com.facebook.flash.common.CaptureState;
import com.facebook.flash.common.MediaStorage;
import com.facebook.mobileconfig.core.MobileConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The camera page (page 0 of MainActivity) on Robolectric's cameras: the shutter takes photos and
 * videos into post-capture, the controls switch camera and flash mode, and the mask tray puts a
 * mask's effect on the camera.
 */
@RunWith(RobolectricTestRunner.class)
// VideoRecorder times its minimum length with System.currentTimeMillis and waits it out on a
// Handler: instrumented, it reads the same (Robolectric's) clock as the Handler, as on a device.
@Config(
    shadows = CameraPageRig.JpegCamera.class,
    instrumentedPackages = "com.facebook.flash.app.camera.capture.VideoRecorder")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CameraPageTest {

  private CameraPageRig rig;

  @Before
  public void setUp() throws Exception {
    rig = new CameraPageRig();
  }

  @After
  public void tearDown() throws Exception {
    rig.finish();
  }

  private Fragment postCapture() {
    return rig.fragment("PostCaptureFragment");
  }

  private void touchShutter(final int action) {
    final View shutter = rig.activity.findViewById(R.id.camera_button);
    final long now = SystemClock.uptimeMillis();
    final MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
    shutter.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Holds the shutter until its long press starts the recording. */
  private void startHoldingShutter() throws Exception {
    touchShutter(MotionEvent.ACTION_DOWN);
    advance(ViewConfiguration.getLongPressTimeout() + 10);
  }

  @Test
  public void aTapOnTheShutterTakesAPhotoThatPostCaptureOpensWith() throws Exception {
    rig.launch();

    rig.activity.findViewById(R.id.camera_button).performClick();
    waitFor(() -> postCapture() != null);

    final Fragment postCapture = postCapture();
    assertEquals("photo", postCapture.getArguments().getString("is_video"));
    // The camera's JPEG is in the file post-capture was opened with, and its picture is the
    // capture post-capture edits.
    final File photo = new File(postCapture.getArguments().getString("filename"));
    assertArrayEquals(rig.jpeg, Files.readAllBytes(photo.toPath()));
    final Bitmap capture = CaptureState.getCapture();
    assertNotNull(capture);
    assertEquals(64, capture.getWidth());
    assertEquals(48, capture.getHeight());
  }

  @Test
  public void holdingTheShutterRecordsAVideoThatPostCaptureOpensWith() throws Exception {
    rig.launch();

    startHoldingShutter();
    advance(1000);
    // Still recording while the shutter is held.
    assertNull(postCapture());

    touchShutter(MotionEvent.ACTION_UP);
    waitFor(() -> postCapture() != null);
    assertEquals("video", postCapture().getArguments().getString("is_video"));
    assertTrue(postCapture().getArguments().getString("filename").endsWith(".mp4"));
  }

  @Test
  public void aHoldShorterThanTheMinimumKeepsRecordingUntilTheMinimumLength() throws Exception {
    rig.launch();

    // The recording starts with the long press, not before down + the long-press timeout.
    final long down = SystemClock.uptimeMillis();
    startHoldingShutter();
    touchShutter(MotionEvent.ACTION_UP);
    // The bar's animations move Robolectric's clock as they run; the hold still ends before the
    // minimum of 500 ms since the recording started.
    final long minimumEnd = down + ViewConfiguration.getLongPressTimeout() + 500;
    assertTrue(SystemClock.uptimeMillis() < minimumEnd);

    // VideoRecorder holds the early stop until the recording is 500 ms long: post-capture opens
    // with the video only then.
    for (int step = 0; postCapture() == null; step++) {
      assertTrue("no post-capture", step < 100);
      advance(20);
    }
    assertTrue(SystemClock.uptimeMillis() >= minimumEnd);
    assertEquals("video", postCapture().getArguments().getString("is_video"));
  }

  @Test
  public void aSecondStartWhileRecordingFailsAndTheFirstRecordingStillReachesPostCapture()
      throws Exception {
    rig.launch();
    startHoldingShutter();
    advance(1000);

    final List<Exception> errors = new ArrayList<>();
    CameraPageRig.camera().startRecording(
        new File(rig.activity.getCacheDir(), "second.mp4").getPath(), new ErrorListener() {
          @Override
          public void onError(final Exception e) {
            errors.add(e);
          }

          @Override
          public void onStart() {
          }

          @Override
          public void onFinish() {
          }
        });
    assertEquals(1, errors.size());

    touchShutter(MotionEvent.ACTION_UP);
    waitFor(() -> postCapture() != null);
    assertEquals("video", postCapture().getArguments().getString("is_video"));
  }

  @Test
  public void theControlsSwitchTheFlashModeAndTheCamera() throws Exception {
    rig.launch();
    final CameraController camera = CameraPageRig.camera();
    final View flash = rig.activity.findViewById(R.id.flash_button);
    assertFalse(camera.isFrontFacing());

    // The back camera's flash goes off (1), on (2), auto (4) and off again.
    assertEquals(1, camera.getFlashMode());
    flash.performClick();
    settle();
    assertEquals(2, camera.getFlashMode());
    flash.performClick();
    settle();
    assertEquals(4, camera.getFlashMode());
    flash.performClick();
    settle();
    assertEquals(1, camera.getFlashMode());

    rig.activity.findViewById(R.id.rotate_button).performClick();
    waitFor(() -> camera.isFrontFacing() && camera.getFlashMode() != 0);
    // The front camera has no flash: it offers off and the screen flash (3).
    flash.performClick();
    settle();
    assertEquals(3, camera.getFlashMode());
  }

  /** Starts the camera page with one mask in the tray, and opens the tray. */
  private RecyclerView openTrayWithOneMask() throws Exception {
    // One mask in the downloads directory, and the manifest that lists it.
    final File mask = new File(MediaStorage.getDownloadsDir(), "masks/default/sunglasses");
    mask.mkdirs();
    write(new File(mask, "sunglasses.arfx"), "effect");
    // The tray shows the mask's picture, so it is a real (small) PNG.
    final Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    final FileOutputStream png = new FileOutputStream(new File(mask, "sunglasses.png"));
    picture.compress(Bitmap.CompressFormat.PNG, 100, png);
    png.close();
    final String manifest =
        "{\"masks\":[{\"id\":\"mask_sunglasses\",\"name\":\"sunglasses\",\"category\":\"default\","
            + "\"rules\":{}}],\"stickers\":[],\"frames\":[]}";
    AssetManifest.setManifest(AssetManifestModel.create(manifest), manifest);
    rig.launch();

    rig.activity.findViewById(R.id.masks_button).performClick();
    final RecyclerView tray = (RecyclerView) rig.activity.findViewById(R.id.mask_selector);
    assertEquals(View.VISIBLE, tray.getVisibility());
    waitFor(() -> tray.getAdapter().getItemCount() == 1);
    tray.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    tray.layout(0, 0, 720, 200);
    return tray;
  }

  @Test
  public void aMaskPickedInTheTrayPutsItsEffectOnTheCamera() throws Exception {
    final RecyclerView tray = openTrayWithOneMask();
    final CameraCoreController camera = (CameraCoreController) CameraPageRig.camera();
    final EffectHandle effects = camera.renderer.getPipelines().get(0);
    assertFalse(effects.isActive());
    tray.findViewHolderForAdapterPosition(0).itemView.performClick();
    settle();
    assertTrue(effects.isActive());

    // A tap on the mask worn takes it off.
    tray.findViewHolderForAdapterPosition(0).itemView.performClick();
    settle();
    assertFalse(effects.isActive());
  }

  @Test
  public void aPhotoTakenWithAMaskOnReachesPostCapture() throws Exception {
    // Without the flash control (mobile config's default) the photo is the pipeline's next frame.
    MobileConfig.setServerValue(CameraConfigKeys.FLASH_ENABLED, false);
    final RecyclerView tray = openTrayWithOneMask();
    tray.findViewHolderForAdapterPosition(0).itemView.performClick();
    settle();

    rig.activity.findViewById(R.id.camera_button).performClick();
    // The camera keeps drawing preview frames, with the mask on them, until the photo is taken.
    waitFor(() -> {
      CameraPageRig.previewFrame();
      return postCapture() != null;
    });
    assertEquals("photo", postCapture().getArguments().getString("is_video"));
    assertNotNull(CaptureState.getCapture());
  }

  @Test
  public void aNewUsersTrayShowsTheBundledMasksOnTheFirstStart() throws Exception {
    rig.launch();
    rig.activity.findViewById(R.id.masks_button).performClick();
    final RecyclerView tray = (RecyclerView) rig.activity.findViewById(R.id.mask_selector);
    settle();

    // The tray has loaded (no masks yet); then the service MainActivity started copies the
    // bundled masks (sunglasses and monster) on this first start, and the tray shows them.
    Intent started;
    do {
      started = shadowOf(rig.activity.getApplication()).getNextStartedService();
    } while (!FlashService.class.getName().equals(started.getComponent().getClassName()));
    Robolectric.buildService(FlashService.class, started).create().startCommand(0, 1);
    waitFor(() -> tray.getAdapter().getItemCount() == 2);
    assertTrue(new File(MediaStorage.getDownloadsDir(), "masks/default/monster/monster.png")
        .isFile());
  }

  private static void write(final File file, final String text) throws Exception {
    final FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }
}
