// Stand-in for the maker's image pipeline and drawee views (Fresco): the drawables a drawee shows.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Drawable;

public interface DraweeHierarchy {

  /** The drawable that holds the placeholder or the loaded image; it is never replaced. */
  Drawable getTopLevelDrawable();
}
