package com.facebook.drawee.f;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.facebook.drawee.e.c_2;
import com.facebook.drawee.e.h;
import com.facebook.drawee.e.j;
import com.facebook.drawee.e.k;
import com.facebook.drawee.e.l;
import com.facebook.drawee.e.m;
import com.facebook.drawee.e.o;
import com.facebook.drawee.e.r;

/**
 * Utility to help wrap and apply additional drawables into the drawable hierarchy.
 */
public final class g {

  /**
   * Transparent color drawable put into a parent while its current child is taken out and wrapped.
   */
  private static final Drawable a = new ColorDrawable(0);

  /**
   * Doesn't wrap the drawable if it or the given {@code r} is null.
   */
  static Drawable a(Drawable drawable, r roundingParams) {
    return a(drawable, roundingParams, null);
  }

  static Drawable a(
      Drawable drawable,
      r roundingParams,
      PointF focus) {
    // A null drawable or null params returns the drawable as given, so a null drawable comes back
    // null.
    if (drawable == null || roundingParams == null) {
      return drawable;
    }
    o fadeDrawable = new o(drawable, roundingParams);
    // The focus point is applied only when one is given.
    if (focus != null) {
      fadeDrawable.a(focus);
    }
    return fadeDrawable;
  }

  /**
   * Doesn't wrap the drawable if there is no matrix.
   */
  static Drawable a(Drawable drawable, Matrix matrix) {
    // With no matrix, the drawable is returned as given.
    if (drawable == null || matrix == null) {
      return drawable;
    }
    h scaleDrawable = new h(drawable, matrix);
    return scaleDrawable;
  }

  /**
   * Adds or updates the overlay drawable of the given parent when an overlay color is
   * requested, otherwise removes it.
   */
  static void a(
      c_2 hierarchy,
      e config) {
    // get current state
    Drawable current = hierarchy.a();
    // Reuses an existing overlay wrapper instead of stacking another one on each call.
    if (config != null && config.c() == f.OVERLAY_COLOR) {
      // add overlay and update parameters
      if (!(current instanceof m)) {
        // The placeholder stands in while the old child is wrapped, and the wrapper then replaces
        // it.
        Drawable newDrawable = a(
                hierarchy.a(a),
            config);
        hierarchy.a(newDrawable);
      } else {
        m overlay = (m) current;
        a((j) overlay, config);
        overlay.a(config.d());
      }
    } else {
      // remove overlay drawable
      if (current instanceof m) {
        m overlay = (m) current;
        // Unwraps the overlay and puts its inner drawable back into the parent.
        Drawable oldDrawable = overlay.b(a);
        hierarchy.a(oldDrawable);
        // The placeholder is one shared static, so its callback is cleared rather than left
        // pointing at its last host.
        a.setCallback(null);
      }
    }
  }

  /**
   * Applies the config to the leaf drawable of the given parent when bitmap-only is
   * requested, otherwise resets it.
   */
  static void a(
      c_2 hierarchy,
      e config,
      Resources resources) {
    // Works on the innermost parent, so nested parents around the leaf are skipped.
    hierarchy = a(hierarchy);
    Drawable current = hierarchy.a();
    if (config != null && config.c() == f.BITMAP_ONLY) {
      // Already bitmap-only, so only its parameters are refreshed.
      if(current instanceof j) {
        a((j) current, config);
      } else if (current != null){
        // The placeholder goes in first, and the replacement built from the old leaf follows.
        hierarchy.a(a);
        hierarchy.a(b(
            current,
            config,
            resources));
      }
    } else {
      // Resets the parameters but keeps the drawable in place.
      if (current instanceof j) {
        a((j) current);
      }
    }
  }

  /**
   * Wraps the given drawable in an overlay drawable and adjusts parameters.
   * Doesn't wrap the drawable if there is no overlay required.
   */
  static Drawable a(Drawable drawable, e config) {
    if (drawable != null && config != null && config.c() == f.OVERLAY_COLOR) {
      m overlay = new m(drawable);
      a((j) overlay, config);
      overlay.a(config.d());
      return overlay;
    }
    return drawable;
  }

  /**
   * Replaces the given drawable, or the leaf of a forwarding drawable, by its bitmap-only
   * version. Doesn't wrap the drawable if there is no bitmap required.
   */
  static Drawable a(
      Drawable drawable,
      e config,
      Resources resources) {
    if (drawable != null && config != null && config.c() == f.BITMAP_ONLY) {
      // A forwarding drawable is changed in place and returned as itself. A plain drawable may
      // come back replaced.
      if(drawable instanceof com.facebook.drawee.e.g) {
        c_2 hierarchy = a((com.facebook.drawee.e.g) drawable);
        hierarchy.a(b(
            hierarchy.a(a),
            config,
            resources));
      } else {
        drawable = b(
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
  private static Drawable b(
      Drawable drawable,
      e config,
      Resources resources) {
    Drawable newDrawable = drawable;
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      newDrawable = new k(
          resources,
          bitmapDrawable.getBitmap(),
          bitmapDrawable.getPaint());
      a((j) newDrawable, config);
    } else if (drawable instanceof ColorDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      newDrawable = l.a(
          (ColorDrawable) drawable);
      a((j) newDrawable, config);
    }
    return newDrawable;
  }

  /**
   * Copies all four config values onto the drawable.
   */
  private static void a(j scaleTypeDrawable, e config) {
    scaleTypeDrawable.a(config.a());
    scaleTypeDrawable.a(config.b());
    scaleTypeDrawable.a(config.f(), config.e());
    scaleTypeDrawable.a(config.g());
  }

  /**
   * Sets the same four settings back to false, cleared, 0 and 0.
   */
  private static void a(j scaleTypeDrawable) {
    scaleTypeDrawable.a(false);
    scaleTypeDrawable.b_();
    scaleTypeDrawable.a(0, 0.0f);
    scaleTypeDrawable.a(0.0f);
  }

  /**
   * Descends through nested parents to the innermost one.
   */
  private static c_2 a(c_2 hierarchy) {
    while (true) {
      Drawable child = hierarchy.a();
      // Stops when the child is not a parent or is the parent itself, so a self-reference cannot
      // loop forever.
      if (child != hierarchy && child instanceof c_2) {
        hierarchy = (c_2) child;
      } else {
        return hierarchy;
      }
    }
  }
}
