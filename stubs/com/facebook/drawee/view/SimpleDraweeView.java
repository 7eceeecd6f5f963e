// Stand-in for the maker's image pipeline and drawee views (Fresco): a drawee view that loads the image at a URI.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;

public class SimpleDraweeView extends GenericDraweeView {

  public SimpleDraweeView(Context context) {
    super(context);
  }

  public SimpleDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /** Null clears the image back to the placeholder. */
  @Override
  public void setImageURI(Uri uri) {
    setController(Fresco.newDraweeControllerBuilder()
        .setUri(uri)
        .setOldController(getController())
        .build());
  }

  public void setImageURI(String uriString) {
    setImageURI(uriString != null ? Uri.parse(uriString) : null);
  }
}
