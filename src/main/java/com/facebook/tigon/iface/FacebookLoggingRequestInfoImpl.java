/*
 * Returns the name and namespace passed to its constructor from logName and logNamespace; neither
 * is checked, so either may be null.
 */
package com.facebook.tigon.iface;

import com.facebook.keep.annotations.Keep;

@Keep
public final class FacebookLoggingRequestInfoImpl implements FacebookLoggingRequestInfo {
  private String name;
  private String namespace;

  @Keep
  public FacebookLoggingRequestInfoImpl(String name, String namespace) {
    this.name = name;
    this.namespace = namespace;
  }

  @Override
  public String logName() {
    return name;
  }

  @Override
  public String logNamespace() {
    return namespace;
  }
}
