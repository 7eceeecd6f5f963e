/*
 * Stores the redirect flag passed to the constructor as a RedirectRequestInfo.
 */
package com.facebook.tigon.iface;

import com.facebook.keep.annotations.Keep;

@Keep
public final class RedirectRequestInfoImpl implements RedirectRequestInfo {
  private boolean redirect;

  @Keep
  public RedirectRequestInfoImpl(boolean redirect) {
    this.redirect = redirect;
  }
}
