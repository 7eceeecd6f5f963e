package com.facebook.flash.app.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.config.AppConfig;

/**
 * Shows the page from the "url" extra, titled with the "title" extra when one is given.
 */
public class WebViewActivity
  extends AnalyticsActivity
{
  private AppConfig userAgentProvider;
  View loadingIndicator;
  WebView webView;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Injection must come before the user agent is read, because it is what sets
    // userAgentProvider.
    InjectionRegistry.inject(WebViewActivity.class, this);
    setContentView(R.layout.simple_web_view_activity);
    loadingIndicator = findViewById(R.id.loading_indicator);
    webView = ((WebView)findViewById(R.id.web_view));
    // Style 0 is SCROLLBARS_INSIDE_OVERLAY.
    webView.setScrollBarStyle(0);
    // The extras must exist and carry a "url". The title is optional.
    paramBundle = getIntent().getExtras();
    String str1 = paramBundle.getString("url");
    String str2 = paramBundle.getString("title");
    if (str2 != null) {
      setTitle(str2);
    }
    // The host is taken once from the starting URL. The client compares later links against it.
    String str3 = Uri.parse(str1).getHost();
    WebSettings localWebSettings = webView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setUserAgentString(userAgentProvider.getEnvironment(this).toString());
    webView.setWebViewClient(new WebViewActivity$1(this, str3));
    webView.loadUrl(str1);
  }
  
  static void setUserAgentProvider(WebViewActivity paramWebViewActivity, AppConfig paramAppConfig)
  {
    paramWebViewActivity.userAgentProvider = paramAppConfig;
  }
  
  @Override
  public void onDestroy()
  {
    // Fields are cleared and the web view is destroyed before super, so later client callbacks
    // find null and skip their work.
    loadingIndicator = null;
    if (webView != null)
    {
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }
}
