// Stand-in for the maker's image pipeline and drawee views (Fresco): a drawable that can round its corners or
// be a circle, with a border and padding.
package com.facebook.drawee.drawable;

public interface Rounded {

  void setCircle(boolean isCircle);

  void setRadius(float radius);

  /** Eight values: x and y radius of each corner, clockwise from the top left. */
  void setRadii(float[] radii);

  void setBorder(int color, float width);

  void setPadding(float padding);
}
