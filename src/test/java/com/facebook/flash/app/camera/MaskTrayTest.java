/*
 * Checks that a mask tray left open on the camera page picks up a test mask downloaded through the
 * internal settings screen. All tests share one backend server, and each test gets a fresh
 * CameraPageRig, finished afterwards so the camera closes. The test opens the tray, picks the
 * first test mask name in the settings dialog, and waits for the success toast. It then asks for
 * the assets and polls the tray until one of its rows carries that name.
 */
package com.facebook.flash.app.camera;

import static com.facebook.flash.app.camera.CameraPageRig.waitFor;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.facebook.R;
import com.facebook.flash.app.settings.internal.InternalSettingsActivity;
import com.facebook.flash.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera page's mask tray, left open while the internal settings download a test mask and
 * then the assets, from the backend stand-in (its test mask host and asset manifest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPageRig.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MaskTrayTest {
  private static BackendServer backend;
  private CameraPageRig rig;

  @BeforeClass
  public static void startBackend() throws Exception {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Before
  public void setUp() throws Exception {
    rig = new CameraPageRig();
  }

  @After
  public void tearDown() throws Exception {
    rig.finish();
  }

  @Test
  public void anOpenTrayShowsATestMaskOnceTheAssetsAreDownloaded() throws Exception {
    rig.launch();
    rig.activity.findViewById(R.id.masks_button).performClick();
    final RecyclerView tray = (RecyclerView) rig.activity.findViewById(R.id.mask_selector);

    // The internal settings: the first test mask by name, then the assets.
    RuntimeEnvironment.getApplication().getApplicationInfo().flags |=
        ApplicationInfo.FLAG_DEBUGGABLE;
    final InternalSettingsActivity settings =
        Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
    final Preference maskRow = settings.findPreference("pref_key_download_test_mask");
    // Calls the row's click listener directly rather than tapping the preference list.
    maskRow.getOnPreferenceClickListener().onPreferenceClick(maskRow);
    CameraPageRig.idle();
    final ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // The first name in the dialog is kept, because the tray is expected to show a row with this
    // content description.
    final String name = String.valueOf(names.getAdapter().getItem(0));
    names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
    // The asset download is only requested after this toast. waitFor throws an AssertionError
    // after about 1000 polling rounds.
    waitFor(() -> "Download succeeded".equals(ShadowToast.getTextOfLatestToast()));
    final Preference assetsRow = settings.findPreference("pref_key_download_assets");
    assetsRow.getOnPreferenceClickListener().onPreferenceClick(assetsRow);

    // The tray, still open, shows the mask the new manifest names.
    waitFor(() -> {
      // Each poll measures and lays the tray out at 720 by 200 pixels, so the RecyclerView makes
      // rows for its current items before they are compared.
      tray.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
      tray.layout(0, 0, 720, 200);
      for (int i = 0; i < tray.getChildCount(); i++) {
        if (name.equals(tray.getChildAt(i).getContentDescription())) {
          return true;
        }
      }
      return false;
    });
  }
}
