/*
 * Stores the retry flag passed to the constructor as a TigonRetrierRequestInfo.
 */
package com.facebook.tigon.iface;

import com.facebook.keep.annotations.Keep;

@Keep
public final class TigonRetrierRequestInfoImpl implements TigonRetrierRequestInfo {
  private boolean retry;

  @Keep
  public TigonRetrierRequestInfoImpl(boolean retry) {
    this.retry = retry;
  }
}
