/*
 * Shows the recent-photo grid and opens post-capture for a tapped photo. createView injects the
 * cache and logger, wires a GalleryAdapter into the grid, and registers with the cache. onResume
 * registers again and onPause unregisters, so onEntriesLoaded fills the adapter only while the
 * fragment is listening. A tap decodes the photo before opening post-capture and logging the
 * event.
 */
package com.facebook.flash.app.camera.gallery;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.analytics.SessionLogger;
import com.facebook.flash.app.postcapture.PostCaptureFragment;
import com.facebook.flash.app.view.navigation.NavigationFragment;
import com.facebook.flash.common.CaptureState;
import com.facebook.flash.common.CapturedBitmap;
import com.facebook.flash.common.ChatSession;
import com.facebook.flash.common.ImageUtils;
import com.facebook.flash.common.MediaType;
import com.google.common.collect.ImmutableMap;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GalleryFragment extends NavigationFragment
    implements View.OnClickListener, GalleryListener {

  public static final String TAG = GalleryFragment.class.getSimpleName();

  private GalleryRecyclerGridView recyclerView;
  private GalleryAdapter adapter;
  private GalleryCache cache;
  private SessionLogger analytics;

  /**
   * Bound to the header's action button in onViewCreated; it asks the coordinator to show page 0.
   */
  private final View.OnClickListener clickListener =
      new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
          getCoordinator().showPage(0);
        }
      };

  static void injectFields(final GalleryFragment thiz, final GalleryCache galleryCache, final SessionLogger analyticsLogger) {
    thiz.cache = galleryCache;
    thiz.analytics = analyticsLogger;
  }

  @Override
  protected final View createView(final LayoutInflater inflater, final ViewGroup container) {
    // Must run before cache is used below, because the cache and analytics fields are set only by
    // injection.
    InjectionRegistry.inject(GalleryFragment.class, this);

    final View view = inflater.inflate(R.layout.gallery_fragment, null);

    adapter = new GalleryAdapter(getContext());
    // Set before the adapter creates any views, because the adapter attaches the listener only at
    // view creation.
    adapter.setOnClickListener(this);

    recyclerView = (GalleryRecyclerGridView) view.findViewById(R.id.recycler_view);
    recyclerView.setAdapter(adapter);

    // If the cache is already loaded, onEntriesLoaded runs inside this call, so the adapter must
    // exist by now.
    cache.whenReady(this);

    return view;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getActionButton().setOnClickListener(clickListener);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Registers again because onPause removes the listener; if the cache is ready, the entries are
    // delivered right away.
    cache.whenReady(this);
  }

  @Override
  public void onPause() {
    // Removed before pausing, so a load that finishes while the fragment is paused does not update
    // the adapter.
    cache.removeCallback(this);

    super.onPause();
  }

  @Override
  public final int getHeaderLayoutId() {
    return 0;
  }

  @Override
  public void onClick(final View v) {
    final GalleryItemView itemView = (GalleryItemView) v;
    final GalleryCacheEntry galleryEntry = itemView.getGalleryCacheEntry();
    openPostCapture(new PhotoSelection(galleryEntry.getPath()));
  }

  /**
   * Resets the capture state, then decodes the photo scaled to 720 by 1280 to confirm it can be
   * read. A null result shows the failure toast and returns before post-capture opens.
   */
  private void openPostCapture(final PhotoSelection photoSelection) {
    CaptureState.reset();
    final String photoSelectionPath = photoSelection.getPath();
    final Bitmap bitmap =
        ImageUtils.decodeScaledBitmap(photoSelectionPath, 720, 1280);

    if (bitmap == null) {
      Toast.makeText(getContext(), R.string.flash_capture_fail, Toast.LENGTH_SHORT).show();
      return;
    } else {
      final CapturedBitmap capturedBitmap = new CapturedBitmap(bitmap);
      capturedBitmap.setRotation(ImageUtils.getRotation(photoSelectionPath));
      capturedBitmap.setCaptureSource(CaptureState.getCapture());
    }

    PostCaptureFragment.openPostCapture(
        this, R.id.gallery_fragment, photoSelectionPath, MediaType.PHOTO, (byte) 1);

    // Looks up the post-capture fragment by its tag. Only if it is found is the preview shown and
    // the event logged, with the session's source or an empty string when there is no chat
    // session.
    final PostCaptureFragment postCaptureFragment =
        (PostCaptureFragment) findFragmentByTag("PostCaptureFragment");

    if (postCaptureFragment != null) {
      postCaptureFragment.showPreview(CaptureState.getCapture());
      final ImmutableMap.Builder<String, String> map = ImmutableMap.builder();
      final ChatSession session = getChatSession();
      map.put("source", session == null ? "" : session.source);
      analytics.logWithSession(FlashEvents.flashGalleryPhotoTaken, map);
    }
  }

  @Override
  public final void onEntriesLoaded(final List<GalleryCacheEntry> entries) {
    adapter.setEntries(entries);
  }

  @Override
  protected final int getThemeResId() {
    return R.style.Theme_Light_Gallery;
  }
}
