// Stand-in for the maker's image pipeline and drawee views (Fresco): how an image is rounded: as
// a circle or with corner radii, with an optional border and padding. The rounding method says
// whether the image itself is rounded (BITMAP_ONLY) or covered outside the shape with an overlay
// colour (OVERLAY_COLOR).
package com.facebook.drawee.generic;

public class RoundingParams {

  public enum RoundingMethod {
    OVERLAY_COLOR,
    BITMAP_ONLY
  }

  private RoundingMethod roundingMethod = RoundingMethod.BITMAP_ONLY;
  private boolean roundAsCircle;
  private final float[] cornersRadii = new float[8];
  private int overlayColor;
  private int borderColor;
  private float borderWidth;
  private float padding;

  public RoundingMethod getRoundingMethod() {
    return roundingMethod;
  }

  public boolean getRoundAsCircle() {
    return roundAsCircle;
  }

  /** Eight values: x and y radius of each corner, clockwise from the top left. */
  public float[] getCornersRadii() {
    return cornersRadii;
  }

  public int getOverlayColor() {
    return overlayColor;
  }

  public RoundingParams setBorderColor(int color) {
    this.borderColor = color;
    return this;
  }

  public int getBorderColor() {
    return borderColor;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public float getPadding() {
    return padding;
  }
}
