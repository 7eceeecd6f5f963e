package com.facebook.drawee.h;

import android.net.Uri;

public interface d {
  /**
   * Returns d, so calls can be chained.
   */
  public d a(Uri p0);
  public d b(a_2 p0);
  public a_2 j();
  public d k();
}
