/*
 * Overlay whose images are loaded from URIs through Fresco. When a host is attached, setView
 * builds one drawee controller per URI and gives them to the host. Each controller's listener
 * records its image's size, sets that drawable's bounds and invalidates the host. draw then scales
 * every drawable the host has ready to a fraction of the host width and places it by its gravity.
 * The URI, gravity and scale arrays are parallel and share the controllers' indexes.
 */
package com.facebook.flash.app.model.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Overlay model using Fresco drawees.
 */
public final class DraweeOverlay extends OverlayModel {
  private final String[] uris;
  private final int[] gravities;
  private final Point[] points;
  private final float[] scales;

  /**
   * Constructs a overlay model using Fresco drawees.
   *
   * @param uris        is image uris.
   * @param gravities   maps index of uris to gravities(GRAVITY_LEFT, etc)
   * @param scales      maps index of uris to scale
   */
  public DraweeOverlay(String key, String displayName, String providerKey, String category,
      String baseUri, String[] uris, int[] gravities, float[] scales, int priority) {
    super(key, displayName, providerKey, category, baseUri, null, priority);

    // Validating inputs
    Preconditions.checkState(uris != null
        && gravities.length == uris.length
        && scales.length == uris.length);

    // Different lengths fail the check above with an IllegalStateException, for example two URIs
    // with only one scale.
    this.uris = uris;
    this.gravities = gravities;
    // Each slot is filled by setPoint once its image arrives and stays null until then.
    this.points = new Point[uris.length];
    this.scales = scales;
  }

  private int[] getPriority() {
    return gravities;
  }

  private float[] getScales() {
    return scales;
  }

  public final void setPoint(int index, int width, int height) {
    points[index] = new Point(width, height);
  }

  @Override
  public final void setView(OverlayHost view) {
    super.setView(view);
    loadImages();
  }

  private void loadImages() {
    final com.facebook.drawee.interfaces.DraweeController[] controllers = new com.facebook.drawee.interfaces.DraweeController[uris.length];
    for (int i = 0; i < controllers.length; i++) {
      // Each listener is bound to its loop index, which is how a finished image finds its drawable
      // on the host.
      controllers[i] = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
          .setUri(uris[i])
          .setControllerListener(createListener(i))).build();
    }
    getView().setDraweeControllers(ImmutableList.copyOf(controllers));
  }

  /**
   * Creates a listener that sizes the drawable at the index once its image is set.
   */
  private com.facebook.drawee.controller.BaseControllerListener createListener(final int index) {
    return new com.facebook.drawee.controller.BaseControllerListener() {
      @Override
      public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        setImageInfo((com.facebook.imagepipeline.image.ImageInfo) imageInfo);
      }

      private void setImageInfo(com.facebook.imagepipeline.image.ImageInfo info) {
        if (info != null) {
          int width = info.getWidth();
          int height = info.getHeight();
          setPoint(index, width, height);

          Drawable drawable = getView().getDrawable(index);

          // The natural pixel size set here is what draw later reads to work out the scale factor.
          drawable.setBounds(0, 0, width, height);

          getView().invalidate();
        }
      }
    };
  }

  @Override
  public final void draw(Canvas canvas) {
    final int numControllers = getView().getNumDraweeControllers();
    for (int i = 0; i < numControllers; i++) {
      final Drawable d = getView().getDrawable(i);
      if (d != null) {
        final int gravity = getPriority()[i];
        float scale = getScales()[i];

        final Rect bounds = d.getBounds();
        // Turns the stored fraction of the host width into a canvas factor: host width 1000, scale
        // 0.5 and a 250-pixel-wide image give 0.5 × 1000 / 250 = 2, so the image is drawn 500
        // wide.
        scale = (scale * getWidth()) / bounds.width();

        final int scaledWidth = (int) (bounds.width() * scale);
        final int scaledHeight = (int) (bounds.height() * scale);
        // With RIGHT gravity that 500-wide image starts at 1000 − 500 = 500, with LEFT at 0, and
        // with any other horizontal gravity it is centered at 250.
        final int x = horizontalOffset(scaledWidth, gravity);
        final int y = verticalOffset(scaledHeight, gravity);

        // Saving and restoring the matrix keeps one image's translate and scale from carrying over
        // to the next.
        final int restore = canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        d.draw(canvas);
        canvas.restoreToCount(restore);
      }
    }
  }

  private int horizontalOffset(int width, int gravity) {
    int dx;
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
      case Gravity.RIGHT:
        dx = getWidth() - width;
        break;
      case Gravity.LEFT:
        dx = 0;
        break;
      default:
        dx = (getWidth() - width) / 2;
        break;
    }
    return dx;
  }

  /**
   * Same rule vertically: for example, a 200-high image with no vertical gravity in an 800-high
   * host is placed at y = (800 − 200) / 2 = 300.
   */
  private int verticalOffset(int height, int gravity) {
    int dy;
    switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
      case Gravity.BOTTOM:
        dy = getHeight() - height;
        break;
      case Gravity.TOP:
        dy = 0;
        break;
      default:
        dy = (getHeight() - height) / 2;
        break;
    }
    return dy;
  }
}
