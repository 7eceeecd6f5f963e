// Stand-in for the maker's image pipeline and drawee views (Fresco): builds a GenericDraweeHierarchy.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {

  final Resources resources;
  Drawable placeholder;

  public GenericDraweeHierarchyBuilder(Resources resources) {
    this.resources = resources;
  }

  public GenericDraweeHierarchyBuilder setPlaceholderImage(Drawable placeholder) {
    this.placeholder = placeholder;
    return this;
  }

  public GenericDraweeHierarchy build() {
    return new GenericDraweeHierarchy(this);
  }
}
