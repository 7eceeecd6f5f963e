/*
 * Module for the web view feature. configure hands its binder to WebViewBindings, and
 * provideUserAgentProvider returns the AppConfig used for the web view's user agent.
 */
package com.facebook.flash.app.webview;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectionContext;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;

public class WebViewModule
  extends AbstractModule
{
  @Override
  protected void configure()
  {
    WebViewBindings.registerModules(getBinder());
  }
  
  public static AppConfig provideUserAgentProvider(InjectionContext context)
  {
    // With the debug flag, the AppConfig is looked up by class through the context. Otherwise it
    // comes from the static binding dispatcher under the APP_CONFIG key.
    if (DebugFlags.debug) {
      return context.getInstance(AppConfig.class);
    }
    return (AppConfig)StaticBindingDispatcher.getBinding(InjectionKeys.APP_CONFIG, context);
  }
}
