/*
 * Checks that an image the media store lists shows in the gallery page and, once tapped, opens
 * post-capture with that file. The test writes a real JPEG and sets its path in MediaProvider's
 * static field. It then registers the provider under the media store authority, so the gallery's
 * query reads that path. Then it launches the camera page through the rig and walks from the
 * gallery button to the grid item. It asserts on the post-capture fragment's arguments and on the
 * shared capture state.
 */
package com.facebook.flash.app.camera.gallery;

import static com.facebook.flash.app.camera.CameraPageRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.R;
import com.facebook.flash.app.camera.CameraPageRig;
import com.facebook.flash.common.CaptureState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gallery page: it lists the device's newest images from the media store, and a picked image
 * opens post-capture with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPageRig.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GalleryPageTest {

  /** The device's media store, holding the images the test puts in it. */
  public static final class MediaProvider extends ContentProvider {
    /**
     * Read at query time, not at registration, so it must be set before the gallery queries; when
     * null, every query returns an empty cursor.
     */
    static String imagePath;

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The row's three values follow the column order of the projection the caller passes;
      // MatrixCursor.addRow throws IllegalArgumentException if that projection has any other
      // number of columns.
      final MatrixCursor cursor = new MatrixCursor(projection);
      if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && imagePath != null) {
        cursor.addRow(new Object[] {7L, imagePath, 1500000000000L});
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private CameraPageRig rig;

  @Before
  public void setUp() throws Exception {
    rig = new CameraPageRig();
  }

  @After
  public void tearDown() throws Exception {
    // Cleared so the static path does not carry a listed image into a later test.
    MediaProvider.imagePath = null;
    rig.finish();
  }

  @Test
  public void anImagePickedInTheGalleryOpensPostCaptureWithIt() throws Exception {
    final File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/beach.jpg");
    // The DCIM folder does not yet exist in the cache dir, and FileOutputStream would throw
    // FileNotFoundException without it.
    image.getParentFile().mkdirs();
    final Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
    final FileOutputStream out = new FileOutputStream(image);
    // A real, decodable 80x60 JPEG, so the picked file can be read as a photo.
    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
    out.close();
    MediaProvider.imagePath = image.getPath();
    // Registered before launch so the gallery's first query reaches this provider.
    Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    rig.launch();

    // The gallery button of the navigation bar opens the gallery page.
    rig.activity.findViewById(R.id.gallery_button).performClick();
    CameraPageRig.settle();
    final RecyclerView grid =
        (RecyclerView) rig.fragment("GalleryFragment").getView().findViewById(R.id.recycler_view);
    // The gallery fills its adapter after the page opens, so the wait is for both an adapter and
    // its single row.
    waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
    // Position 0 needs a laid-out child; without this measure and layout,
    // findViewHolderForAdapterPosition returns null.
    grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 720, 1280);

    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    waitFor(() -> rig.fragment("PostCaptureFragment") != null);
    final Fragment postCapture = rig.fragment("PostCaptureFragment");
    assertEquals(image.getPath(), postCapture.getArguments().getString("filename"));
    assertEquals("photo", postCapture.getArguments().getString("is_video"));
    assertNotNull(CaptureState.getCapture());
  }
}
