/*
 * Shows a web page given by the Intent extras "url" and optional "title" in a WebView with
 * JavaScript on and a user agent taken from the injected AppConfig. SameHostWebViewClient keeps
 * links to the starting host inside the view and leaves other links to WebViewClient's default
 * handling. It turns a failed load into the internal error URL, and once that page finishes it
 * writes the localized request-error text as a heading into the page's "main" element.
 * onPageFinished also hides the loading indicator and shows the web view.
 */
package com.facebook.flash.app.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.common.StringFormatter;

public class WebViewActivity
  extends AnalyticsActivity
{
  private AppConfig userAgentProvider;
  View loadingIndicator;
  WebView webView;
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Runs before any use of userAgentProvider, which the user-agent setting below needs.
    InjectionRegistry.inject(WebViewActivity.class, this);
    setContentView(R.layout.simple_web_view_activity);
    loadingIndicator = findViewById(R.id.loading_indicator);
    webView = ((WebView)findViewById(R.id.web_view));
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // The bundle parameter is reused for the Intent extras, which must be present and contain
    // "url".
    bundle = getIntent().getExtras();
    String url = bundle.getString("url");
    String title = bundle.getString("title");
    if (title != null) {
      setTitle(title);
    }
    // A URL without a host, such as "about:blank", gives null, and then no link is kept in the
    // view.
    String host = Uri.parse(url).getHost();
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUserAgentString(userAgentProvider.getEnvironment(this).toString());
    webView.setWebViewClient(new SameHostWebViewClient(this, host));
    webView.loadUrl(url);
  }
  
  static void setUserAgentProvider(WebViewActivity activity, AppConfig userAgentProvider)
  {
    activity.userAgentProvider = userAgentProvider;
  }
  
  @Override
  public void onDestroy()
  {
    loadingIndicator = null;
    if (webView != null)
    {
      // The WebView is destroyed and both fields cleared before super.onDestroy.
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  static final class SameHostWebViewClient
    extends WebViewClient
  {
    final WebViewActivity activity;
    final String host;
  
    SameHostWebViewClient(WebViewActivity activity, String host)
    {
      this.activity = activity;
      this.host = host;
    }
  
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      Uri uri = Uri.parse(url);
      boolean handled;
      // Hosts match regardless of case, so "Example.com" matches "example.com", but
      // "m.example.com" does not match "example.com".
      if ((host != null) && (host.equalsIgnoreCase(uri.getHost())))
      {
        // Links on the starting host stay inside this web view
        view.loadUrl(url);
        handled = true;
      }
      else
      {
        handled = super.shouldOverrideUrlLoading(view, url);
      }
      return handled;
    }
  
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // If the error page itself fails, it is not reloaded, so a failing error page cannot cause
      // an endless reload loop.
      if ("flash-internal://error".equals(failingUrl)) {
        return;
      }
      view.loadUrl("flash-internal://error");
    }
  
    @Override
    public final void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      // The null checks cover callbacks that arrive after onDestroy has cleared these fields.
      if (activity.loadingIndicator != null) {
        activity.loadingIndicator.setVisibility(View.GONE);
      }
      if (activity.webView != null) {
        activity.webView.setVisibility(View.VISIBLE);
      }
      if ("flash-internal://error".equals(url)) {
        // Replaces the contents of the element with id "main" with an h3 heading holding the
        // request_error string.
        view.loadUrl(StringFormatter.format("javascript:document.getElementById(\"main\").innerHTML=\"<h3>%s</h3>\"", new Object[] { activity.getResources().getString(R.string.request_error) }));
      }
    }
  }
}
