// Stand-in for the maker's image pipeline and drawee views (Fresco): a drawee view with a generic hierarchy.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

public class GenericDraweeView extends DraweeView<GenericDraweeHierarchy> {

  public GenericDraweeView(Context context) {
    super(context);
    init();
  }

  public GenericDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
  }
}
