package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.MatrixDrawable;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams.RoundingMethod;

/**
 * Utility to help wrap and apply additional drawables into the drawable hierarchy.
 */
public final class WrappingUtils {

  /**
   * Transparent color drawable put into a parent while its current child is taken out and wrapped.
   */
  private static final Drawable emptyDrawable = new ColorDrawable(0);

  /**
   * Doesn't wrap the drawable if it or the given {@code scaleType} is null.
   */
  static Drawable maybeWrapWithScaleType(Drawable drawable, ScalingUtils.ScaleType scaleType) {
    return maybeWrapWithScaleType(drawable, scaleType, null);
  }

  static Drawable maybeWrapWithScaleType(
      Drawable drawable,
      ScalingUtils.ScaleType scaleType,
      PointF focus) {
    // A null drawable or null params returns the drawable as given, so a null drawable comes back
    // null.
    if (drawable == null || scaleType == null) {
      return drawable;
    }
    ScaleTypeDrawable scaleTypeDrawable = new ScaleTypeDrawable(drawable, scaleType);
    // The focus point is applied only when one is given.
    if (focus != null) {
      scaleTypeDrawable.setFocusPoint(focus);
    }
    return scaleTypeDrawable;
  }

  /**
   * Doesn't wrap the drawable if there is no matrix.
   */
  static Drawable maybeWrapWithMatrix(Drawable drawable, Matrix matrix) {
    // With no matrix, the drawable is returned as given.
    if (drawable == null || matrix == null) {
      return drawable;
    }
    MatrixDrawable matrixDrawable = new MatrixDrawable(drawable, matrix);
    return matrixDrawable;
  }

  /**
   * Adds or updates the overlay drawable of the given parent when an overlay color is
   * requested, otherwise removes it.
   */
  static void updateOverlayColorRounding(
      DrawableParent hierarchy,
      RoundingParams config) {
    // get current state
    Drawable current = hierarchy.getDrawable();
    // Reuses an existing overlay wrapper instead of stacking another one on each call.
    if (config != null && config.getRoundingMethod() == RoundingMethod.OVERLAY_COLOR) {
      // add overlay and update parameters
      if (!(current instanceof RoundedCornersDrawable)) {
        // The placeholder stands in while the old child is wrapped, and the wrapper then replaces
        // it.
        Drawable newDrawable = maybeWrapWithRoundedOverlayColor(
                hierarchy.setDrawable(emptyDrawable),
            config);
        hierarchy.setDrawable(newDrawable);
      } else {
        RoundedCornersDrawable overlay = (RoundedCornersDrawable) current;
        applyRoundingParams((Rounded) overlay, config);
        overlay.setOverlayColor(config.getOverlayColor());
      }
    } else {
      // remove overlay drawable
      if (current instanceof RoundedCornersDrawable) {
        RoundedCornersDrawable overlay = (RoundedCornersDrawable) current;
        // Unwraps the overlay and puts its inner drawable back into the parent.
        Drawable oldDrawable = overlay.setCurrent(emptyDrawable);
        hierarchy.setDrawable(oldDrawable);
        // The placeholder is one shared static, so its callback is cleared rather than left
        // pointing at its last host.
        emptyDrawable.setCallback(null);
      }
    }
  }

  /**
   * Applies the config to the leaf drawable of the given parent when bitmap-only is
   * requested, otherwise resets it.
   */
  static void updateLeafRounding(
      DrawableParent hierarchy,
      RoundingParams config,
      Resources resources) {
    // Works on the innermost parent, so nested parents around the leaf are skipped.
    hierarchy = findDrawableParentForLeaf(hierarchy);
    Drawable current = hierarchy.getDrawable();
    if (config != null && config.getRoundingMethod() == RoundingMethod.BITMAP_ONLY) {
      // Already bitmap-only, so only its parameters are refreshed.
      if(current instanceof Rounded) {
        applyRoundingParams((Rounded) current, config);
      } else if (current != null){
        // The placeholder goes in first, and the replacement built from the old leaf follows.
        hierarchy.setDrawable(emptyDrawable);
        hierarchy.setDrawable(applyLeafRounding(
            current,
            config,
            resources));
      }
    } else {
      // Resets the parameters but keeps the drawable in place.
      if (current instanceof Rounded) {
        resetRoundingParams((Rounded) current);
      }
    }
  }

  /**
   * Wraps the given drawable in an overlay drawable and adjusts parameters.
   * Doesn't wrap the drawable if there is no overlay required.
   */
  static Drawable maybeWrapWithRoundedOverlayColor(Drawable drawable, RoundingParams config) {
    if (drawable != null && config != null && config.getRoundingMethod() == RoundingMethod.OVERLAY_COLOR) {
      RoundedCornersDrawable overlay = new RoundedCornersDrawable(drawable);
      applyRoundingParams((Rounded) overlay, config);
      overlay.setOverlayColor(config.getOverlayColor());
      return overlay;
    }
    return drawable;
  }

  /**
   * Replaces the given drawable, or the leaf of a forwarding drawable, by its bitmap-only
   * version. Doesn't wrap the drawable if there is no bitmap required.
   */
  static Drawable maybeApplyLeafRounding(
      Drawable drawable,
      RoundingParams config,
      Resources resources) {
    if (drawable != null && config != null && config.getRoundingMethod() == RoundingMethod.BITMAP_ONLY) {
      // A forwarding drawable is changed in place and returned as itself. A plain drawable may
      // come back replaced.
      if(drawable instanceof com.facebook.drawee.drawable.ForwardingDrawable) {
        DrawableParent hierarchy = findDrawableParentForLeaf((com.facebook.drawee.drawable.ForwardingDrawable) drawable);
        hierarchy.setDrawable(applyLeafRounding(
            hierarchy.setDrawable(emptyDrawable),
            config,
            resources));
      } else {
        drawable = applyLeafRounding(
            drawable,
            config,
            resources);
      }
    }
    return drawable;
  }

  /**
   * Only bitmap and color drawables are replaced; others are returned as they are.
   */
  private static Drawable applyLeafRounding(
      Drawable drawable,
      RoundingParams config,
      Resources resources) {
    Drawable newDrawable = drawable;
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      newDrawable = new RoundedBitmapDrawable(
          resources,
          bitmapDrawable.getBitmap(),
          bitmapDrawable.getPaint());
      applyRoundingParams((Rounded) newDrawable, config);
    } else if (drawable instanceof ColorDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      newDrawable = RoundedColorDrawable.fromColorDrawable(
          (ColorDrawable) drawable);
      applyRoundingParams((Rounded) newDrawable, config);
    }
    return newDrawable;
  }

  /**
   * Copies all four config values onto the drawable.
   */
  private static void applyRoundingParams(Rounded rounded, RoundingParams config) {
    rounded.setCircle(config.getRoundAsCircle());
    rounded.setRadii(config.getCornersRadii());
    rounded.setBorder(config.getBorderColor(), config.getBorderWidth());
    rounded.setPadding(config.getPadding());
  }

  /**
   * Sets the same four settings back to false, cleared, 0 and 0.
   */
  private static void resetRoundingParams(Rounded rounded) {
    rounded.setCircle(false);
    rounded.setRadius(0);
    rounded.setBorder(0, 0.0f);
    rounded.setPadding(0.0f);
  }

  /**
   * Descends through nested parents to the innermost one.
   */
  private static DrawableParent findDrawableParentForLeaf(DrawableParent hierarchy) {
    while (true) {
      Drawable child = hierarchy.getDrawable();
      // Stops when the child is not a parent or is the parent itself, so a self-reference cannot
      // loop forever.
      if (child != hierarchy && child instanceof DrawableParent) {
        hierarchy = (DrawableParent) child;
      } else {
        return hierarchy;
      }
    }
  }
}
