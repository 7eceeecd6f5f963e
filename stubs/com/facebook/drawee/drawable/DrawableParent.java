// Stand-in for the maker's image pipeline and drawee views (Fresco): a drawable that holds one child drawable.
package com.facebook.drawee.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableParent {

  Drawable getDrawable();

  /** Returns the child it replaces. */
  Drawable setDrawable(Drawable newDrawable);
}
