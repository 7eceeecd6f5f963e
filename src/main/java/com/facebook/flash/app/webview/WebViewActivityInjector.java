/*
 * Sets WebViewActivity's user-agent provider from WebViewModule, using this injector as the
 * injection context. Any two instances of this class compare equal.
 */
package com.facebook.flash.app.webview;

import com.facebook.inject.Injector;

public final class WebViewActivityInjector
  extends Injector
{
  @Override
  public final void injectMembers(Object instance)
  {
    // The instance must be a WebViewActivity; anything else throws ClassCastException.
    injectActivity((WebViewActivity)instance);
  }
  
  private void injectActivity(WebViewActivity activity)
  {
    WebViewActivity.setUserAgentProvider(activity, WebViewModule.provideUserAgentProvider(this));
  }
  
  @Override
  public final boolean equals(Object other)
  {
    return other instanceof WebViewActivityInjector;
  }
}
