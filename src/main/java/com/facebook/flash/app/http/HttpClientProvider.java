/*
 * Supplies the HttpClient binding, getting a new DefaultHttpClient from HttpModule on each get.
 */
package com.facebook.flash.app.http;

import com.facebook.inject.Provider;

public final class HttpClientProvider extends Provider {

  @Override
  public final Object get() {
    return HttpModule.createHttpClient();
  }
}
