// Stand-in for the maker's image pipeline and drawee views (Fresco): the controller of one drawee. When the
// drawee is attached it loads its image through the pipeline and shows it in the hierarchy on
// the main thread, telling its listener; when detached it stops a load still running.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {

  private static final AtomicInteger ids = new AtomicInteger();

  private final String id = "controller_" + ids.incrementAndGet();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final ImagePipeline imagePipeline;
  private final ImageRequest imageRequest;
  private ControllerListener listener;
  private DraweeHierarchy hierarchy;
  private Future<?> pending;
  private Bitmap image;
  private boolean attached;

  PipelineDraweeController(ImagePipeline imagePipeline, ImageRequest imageRequest,
      ControllerListener listener) {
    this.imagePipeline = imagePipeline;
    this.imageRequest = imageRequest;
    this.listener = listener;
  }

  boolean loads(ImageRequest request) {
    if (imageRequest == null || request == null) {
      return imageRequest == request;
    }
    return imageRequest.getSourceUri().equals(request.getSourceUri());
  }

  void setControllerListener(ControllerListener listener) {
    this.listener = listener;
  }

  /** Starts the load unless the image is already shown or loading. */
  @Override
  public void onAttach() {
    attached = true;
    if (image != null) {
      show(image);
      return;
    }
    if (imageRequest == null || pending != null) {
      return;
    }
    if (listener != null) {
      // The caller context passed here is always null, unlike Fresco, which passes the one set on
      // the builder.
      listener.onSubmit(id, null);
    }
    pending = imagePipeline.fetchDecodedImage(imageRequest, new ImagePipeline.Callback() {
      @Override
      public void onSuccess(final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            pending = null;
            image = bitmap;
            if (attached) {
              show(bitmap);
            }
            if (listener != null) {
              listener.onFinalImageSet(id, new BitmapInfo(bitmap), null);
            }
          }
        });
      }

      @Override
      public void onFailure(final Throwable throwable) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            pending = null;
            if (listener != null) {
              // A failed load leaves the hierarchy as it is in this stub; Fresco's controller also
              // sets the hierarchy's failure or retry state.
              listener.onFailure(id, throwable);
            }
          }
        });
      }
    });
  }

  /** A load still running is dropped and starts again on the next attach. */
  @Override
  public void onDetach() {
    // Detaching keeps the loaded bitmap and never calls onRelease in this stub, unlike Fresco,
    // which releases the image after detach and tells the listener.
    attached = false;
    if (pending != null) {
      pending.cancel(true);
      pending = null;
    }
  }

  @Override
  public void setHierarchy(DraweeHierarchy hierarchy) {
    this.hierarchy = hierarchy;
    if (hierarchy instanceof GenericDraweeHierarchy) {
      if (image != null) {
        show(image);
      } else {
        ((GenericDraweeHierarchy) hierarchy).reset();
      }
    }
  }

  @Override
  public DraweeHierarchy getHierarchy() {
    return hierarchy;
  }

  /** Taps are left to the view. */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  private void show(Bitmap bitmap) {
    if (hierarchy instanceof GenericDraweeHierarchy) {
      ((GenericDraweeHierarchy) hierarchy).setImage(new BitmapDrawable(null, bitmap));
    }
  }

  private static final class BitmapInfo implements ImageInfo {
    private final int width;
    private final int height;

    BitmapInfo(Bitmap bitmap) {
      this.width = bitmap.getWidth();
      this.height = bitmap.getHeight();
    }

    @Override
    public int getWidth() {
      return width;
    }

    @Override
    public int getHeight() {
      return height;
    }
  }
}
