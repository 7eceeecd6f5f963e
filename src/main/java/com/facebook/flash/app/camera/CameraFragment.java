package com.facebook.flash.app.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.camera.gallery.GalleryCache;
import com.facebook.flash.app.camera.gallery.GalleryCacheEntry;
import com.facebook.flash.app.camera.gallery.GalleryListener;
import com.facebook.flash.app.camera.gallery.GalleryThumbnailButton;
import com.facebook.flash.app.camera.iface.BitmapListener;
import com.facebook.flash.app.camera.iface.CameraController;
import com.facebook.flash.app.camera.iface.ErrorListener;
import com.facebook.flash.app.camera.iface.FlashButton;
import com.facebook.flash.app.camera.iface.IndexListener;
import com.facebook.flash.app.camera.iface.IntListener;
import com.facebook.flash.app.camera.iface.NightButton;
import com.facebook.flash.app.camera.iface.ToggleListener;
import com.facebook.flash.app.model.AssetCategory;
import com.facebook.flash.app.model.AssetRegistry;
import com.facebook.flash.app.model.ResultListener;
import com.facebook.flash.app.model.mask.MaskRepository;
import com.facebook.flash.app.model.mask.Photo;
import com.facebook.flash.app.postcapture.PostCaptureFragment;
import com.facebook.flash.app.view.navigation.CameraEventListener;
import com.facebook.flash.app.view.navigation.MainNavigationBar;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.app.view.navigation.NavigatorListener;
import com.facebook.flash.common.CaptureState;
import com.facebook.flash.common.CapturedBitmap;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;
import com.facebook.inject.InjectionRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 0: the camera. The preview fills the page; a tap on it focuses there and a pinch zooms.
 * The navigation bar's shutter takes a photo on a tap and records a video while held; either
 * opens post-capture over this page. The camera controls over the page switch the flash mode,
 * night mode and the camera, and open the mask tray, whose masks the camera applies as effects.
 * The gallery button shows the newest picture of the gallery.
 *
 * <p>The camera controller is one per process (CameraModule.provideCameraInterface): this page
 * pauses it when it pauses and resumes it when it resumes, and hands its preview view on to the
 * next page's view.
 */
public class CameraFragment extends Navigator
    implements CameraEventListener, GalleryListener, MaskSelectorAdapter.MaskListener,
        NavigatorListener {

  public static final String TAG = CameraFragment.class.getSimpleName();

  /** The argument MainActivity sets (its SHOW_MASKS_SELECTOR) to open the mask tray. */
  static final String SHOW_MASKS_SELECTOR = "SHOW_MASKS_SELECTOR";

  /** Feature codes of CameraController.isSupported. */
  private static final int FEATURE_VIDEO = -1;

  /** The camera's zoom steps; a pinch moves through them with its scale. */
  private static final int MAX_ZOOM = 100;
  private static final int ZOOM_STEPS_PER_SCALE = 30;

  private CameraController cameraController;
  private GalleryCache galleryCache;
  private MaskRepository maskRepository;

  private final AssetRegistry<Photo> maskRegistry = new AssetRegistry<Photo>();
  private final List<String> maskCategories = new ArrayList<String>();
  private MaskSelectorAdapter maskAdapter;
  private RecyclerView maskSelector;

  private FlashButton flashButton;
  private NightButton nightButton;
  private GalleryThumbnailButton galleryButton;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private int zoomLevel;

  static void injectFields(
      final CameraFragment fragment,
      final CameraController cameraController,
      final GalleryCache galleryCache,
      final MaskRepository maskRepository) {
    fragment.cameraController = cameraController;
    fragment.galleryCache = galleryCache;
    fragment.maskRepository = maskRepository;
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    InjectionRegistry.inject(CameraFragment.class, this);

    final View root = inflater.inflate(R.layout.camera_fragment, container, false);

    // The preview view outlives the pages that show it, so an earlier page may still hold it.
    final ViewGroup cameraView = (ViewGroup) root.findViewById(R.id.camera_view);
    final View preview = cameraController.getView();
    if (preview.getParent() != null) {
      ((ViewGroup) preview.getParent()).removeView(preview);
    }
    cameraView.addView(preview, 0, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    cameraView.setOnTouchListener(new PreviewTouchListener(cameraView));

    maskAdapter = new MaskSelectorAdapter(this);
    maskSelector = (RecyclerView) root.findViewById(R.id.mask_selector);
    maskSelector.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    maskSelector.setAdapter(maskAdapter);
    maskRegistry.setListener(maskListener);
    maskRepository.loadAll(maskRegistry);

    return root;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The controls float over the page in the activity, next to the navigation bar.
    final Activity activity = getActivity();
    flashButton = (FlashButton) activity.findViewById(R.id.flash_button);
    nightButton = (NightButton) activity.findViewById(R.id.night_button);
    galleryButton = (GalleryThumbnailButton) activity.findViewById(R.id.gallery_button);
    setClickListener(activity, R.id.flash_button, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Cycles through the flash modes the camera offers: off, on, screen flash, auto.
        cameraController.switchCamera();
      }
    });
    setClickListener(activity, R.id.night_button, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Night mode turns on and off once the camera has found the light low.
        cameraController.focus();
      }
    });
    setClickListener(activity, R.id.rotate_button, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        cameraController.toggleCamera(toggleListener);
      }
    });
    setClickListener(activity, R.id.masks_button, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        showMaskSelector(maskSelector.getVisibility() != View.VISIBLE);
      }
    });
    cameraController.setFlashListener(flashListener);
    cameraController.setModeListener(nightListener);

    if (getArguments() != null && getArguments().getBoolean(SHOW_MASKS_SELECTOR, false)) {
      showMaskSelector(true);
    }
  }

  private static void setClickListener(
      final Activity activity, final int id, final View.OnClickListener listener) {
    final View view = activity.findViewById(id);
    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // stopCapture marks the preview active and opens the camera again.
    cameraController.stopCapture();
    galleryCache.whenReady(this);
  }

  @Override
  public void onPause() {
    galleryCache.removeCallback(this);
    // startCapture takes the mask off and closes the camera until the page resumes.
    cameraController.startCapture();
    maskAdapter.clearSelection();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    cameraController.setFlashListener(null);
    cameraController.setModeListener(null);
    final View preview = cameraController.getView();
    if (preview.getParent() != null) {
      ((ViewGroup) preview.getParent()).removeView(preview);
    }
    maskRegistry.setListener(null);
    mainHandler.removeCallbacksAndMessages(null);
    final MainNavigationBar bar = getNavigationBar();
    if (bar != null) {
      bar.setOnCameraEventListener(null);
    }
    super.onDestroyView();
  }

  // Navigation bar: the camera page drives the bar's shutter.

  @Override
  protected boolean hasNavigationBar() {
    return true;
  }

  /**
   * 4 while the mask tray is open, 2 while taking media for a chat, else 1.
   */
  @Override
  public int getNavigationVisibility() {
    if (maskSelector != null && maskSelector.getVisibility() == View.VISIBLE) {
      return 4;
    }
    return getChatSession() != null ? 2 : 1;
  }

  @Override
  public void onShow() {
    final MainNavigationBar bar = getNavigationBar();
    if (bar != null) {
      bar.setOnCameraEventListener(this);
      bar.setVideoEnabled(cameraController.isSupported(FEATURE_VIDEO));
    }
  }

  /** Post-capture, opened over this page, was closed: the page is in front again. */
  @Override
  public void onChildDismissed() {
    if (isAdded()) {
      performShow();
    }
  }

  @Override
  public void onTakePhoto() {
    final File file = MediaStorage.createCacheImageFile();
    cameraController.takePhoto(file, new BitmapListener() {
      @Override
      public void onBitmap(final Bitmap bitmap) {
        // A photo that arrives without its bitmap, or after the page went, is not shown.
        if (bitmap == null || !isAdded()) {
          onBitmapError(null);
          return;
        }
        CaptureState.reset();
        new CapturedBitmap(bitmap);
        final PostCaptureFragment postCapture = openPostCapture(file.getPath(), MediaType.PHOTO);
        if (postCapture != null) {
          postCapture.showPreview(CaptureState.getCapture());
        }
      }

      @Override
      public void onBitmapError(final Exception err) {
        showCaptureFailure();
      }
    });
  }

  @Override
  public void onStartVideo() {
    final String path;
    try {
      path = MediaStorage.createVideoPath();
    } catch (final IOException e) {
      showCaptureFailure();
      return;
    }
    cameraController.startRecording(path, new ErrorListener() {
      @Override
      public void onStart() {
      }

      /**
       * The recording ran at least its minimum length (the recorder holds a stop that comes
       * sooner until then) and is in the file.
       */
      @Override
      public void onFinish() {
        if (isAdded()) {
          CaptureState.reset();
          openPostCapture(path, MediaType.VIDEO);
        }
      }

      /** A recording that failed is dropped with its file. */
      @Override
      public void onError(final Exception e) {
        MediaStorage.deleteFilePath(path);
        showCaptureFailure();
      }
    });
  }

  @Override
  public void onStopVideo() {
    // pause stops the recording under way.
    cameraController.pause();
  }

  @Override
  public void onGalleryReselected() {
    if (getCoordinator() != null) {
      getCoordinator().showPage(0);
    }
  }

  private PostCaptureFragment openPostCapture(final String path, final MediaType mediaType) {
    // Post-capture goes over this page in its container, which holds the camera view.
    PostCaptureFragment.openPostCapture(this, getId(), path, mediaType, (byte) 0);
    final PostCaptureFragment postCapture =
        (PostCaptureFragment) findFragmentByTag("PostCaptureFragment");
    if (postCapture != null) {
      postCapture.setNavigatorListener(this);
    }
    return postCapture;
  }

  private void showCaptureFailure() {
    if (getContext() != null) {
      Toast.makeText(getContext(), R.string.flash_capture_fail, Toast.LENGTH_SHORT).show();
    }
  }

  // Masks

  private void showMaskSelector(final boolean show) {
    maskSelector.setVisibility(show ? View.VISIBLE : View.GONE);
    refreshNavigationBar();
  }

  @Override
  public void onMaskSelected(final Photo mask) {
    cameraController.setMask(mask);
  }

  private List<Photo> currentMasks() {
    final List<Photo> masks = new ArrayList<Photo>();
    for (final String category : maskCategories) {
      masks.addAll(maskRegistry.getItems(category));
    }
    return masks;
  }

  /**
   * The mask categories come first; the masks of each are loaded as it arrives. The repository
   * may answer on its loading thread, so the tray is updated on the main thread.
   */
  private final ResultListener<Photo> maskListener = new ResultListener<Photo>() {
    @Override
    public void onItemsLoaded() {
      mainHandler.post(showMasks);
    }

    @Override
    public void onCategoriesAdded(final List<AssetCategory> categories) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          for (final AssetCategory category : categories) {
            if (!maskCategories.contains(category.getName())) {
              maskCategories.add(category.getName());
              maskRepository.loadByKey(category.getName(), maskRegistry);
            }
          }
        }
      });
    }

    @Override
    public void onCleared() {
      mainHandler.post(showMasks);
    }
  };

  private final Runnable showMasks = new Runnable() {
    @Override
    public void run() {
      if (maskAdapter != null) {
        maskAdapter.setMasks(currentMasks());
      }
    }
  };

  // Camera controls

  private final IntListener flashListener = new IntListener() {
    @Override
    public void onIntValue(final int value) {
      if (flashButton != null) {
        flashButton.setFlashMode(value);
      }
    }
  };

  private final IndexListener nightListener = new IndexListener() {
    @Override
    public void onIndexChanged(final int index) {
      if (nightButton != null) {
        nightButton.setNightMode(index);
      }
    }
  };

  private final ToggleListener toggleListener = new ToggleListener() {
    @Override
    public void onToggle(final boolean frontFacing) {
      // The other camera starts unzoomed.
      zoomLevel = 0;
    }
  };

  @Override
  public void onEntriesLoaded(final List<GalleryCacheEntry> entries) {
    if (galleryButton != null) {
      galleryButton.setPreview(entries.isEmpty() ? null : entries.get(0));
    }
  }

  /**
   * A tap on the preview focuses at that point; a pinch zooms in or out.
   */
  private final class PreviewTouchListener implements View.OnTouchListener {
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    PreviewTouchListener(final View view) {
      tapDetector = new GestureDetector(view.getContext(),
          new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
              cameraController.showFocusAt((int) e.getX(), (int) e.getY());
              return true;
            }
          });
      scaleDetector = new ScaleGestureDetector(view.getContext(),
          new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
              final int step = Math.round((detector.getScaleFactor() - 1f) * ZOOM_STEPS_PER_SCALE);
              if (step == 0) {
                return false;
              }
              zoomLevel = Math.max(0, Math.min(MAX_ZOOM, zoomLevel + step));
              cameraController.setZoom(zoomLevel);
              return true;
            }
          });
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
      scaleDetector.onTouchEvent(event);
      if (!scaleDetector.isInProgress()) {
        tapDetector.onTouchEvent(event);
      }
      return true;
    }
  }
}
