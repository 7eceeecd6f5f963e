/*
 * Returns the client id that ClientIdProvider gives for the application context from AppContext.
 */
package com.facebook.flash.common;

import com.facebook.base.clientid.ClientIdProvider;
import com.facebook.base.app.AppContext;

public final class ClientInfo {

  public static String getClientId() {
    return ClientIdProvider.getClientId(AppContext.get());
  }
}
