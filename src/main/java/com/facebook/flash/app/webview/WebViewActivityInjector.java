package com.facebook.flash.app.webview;

import com.facebook.inject.Injector;

/**
 * Gives WebViewActivity the AppConfig it uses for the user agent string.
 */
public final class WebViewActivityInjector
  extends Injector
{
  @Override
  public final void injectMembers(Object paramObject)
  {
    injectActivity((WebViewActivity)paramObject);
  }
  
  private void injectActivity(WebViewActivity paramWebViewActivity)
  {
    WebViewActivity.setUserAgentProvider(paramWebViewActivity, WebViewModule.provideUserAgentProvider(this));
  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
    // Every instance of this injector counts as equal to every other.
    return paramObject instanceof WebViewActivityInjector;
  }
}
