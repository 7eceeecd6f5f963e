// Stand-in for the maker's image pipeline and drawee views (Fresco): the hierarchy of a drawee view: a
// placeholder shown until the image arrives, under rounding params.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.interfaces.DraweeHierarchy;

public class GenericDraweeHierarchy implements DraweeHierarchy {

  private final Drawable placeholder;
  private final RootDrawable root;
  private RoundingParams roundingParams;

  GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
    this.placeholder = builder.placeholder;
    this.roundingParams = new RoundingParams();
    this.root = new RootDrawable(placeholder);
    root.setRoundingParams(roundingParams);
  }

  @Override
  public Drawable getTopLevelDrawable() {
    return root;
  }

  public RoundingParams getRoundingParams() {
    return roundingParams;
  }

  public void setRoundingParams(RoundingParams params) {
    this.roundingParams = params;
    root.setRoundingParams(params);
  }

  /** Shows the loaded image. */
  public void setImage(Drawable image) {
    root.setChild(image);
  }

  /** Back to the placeholder, for a reset or a failed load. */
  public void reset() {
    root.setChild(placeholder);
  }
}
