package com.facebook.flash.app.webview;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.R;
import com.facebook.flash.common.StringFormatter;

/**
 * Keeps links on the starting host inside the web view and replaces any failed load with an
 * internal error page.
 */
final class WebViewActivity$1
  extends WebViewClient
{
  final WebViewActivity activity;
  final String host;
  
  WebViewActivity$1(WebViewActivity paramWebViewActivity, String paramString)
  {
    activity = paramWebViewActivity;
    host = paramString;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    Uri localUri = Uri.parse(paramString);
    boolean bool1;
    // The host match ignores case. A null starting host sends every link to the default handling.
    if ((host != null) && (host.equalsIgnoreCase(localUri.getHost())))
    {
      // Links on the starting host stay inside this web view
      paramWebView.loadUrl(paramString);
      bool1 = true;
    }
    else
    {
      // Links to other hosts get the default handling.
      bool1 = super.shouldOverrideUrlLoading(paramWebView, paramString);
    }
    return bool1;
  }
  
  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    if ("flash-internal://error".equals(paramString2)) {
      return;
    }
    // onPageFinished matches this exact URL to fill in the error text, so the two strings must
    // stay identical.
    paramWebView.loadUrl("flash-internal://error");
  }
  
  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // Visibility 8 is GONE and 0 is VISIBLE. The null checks cover callbacks that arrive after
    // onDestroy has cleared these fields.
    if (activity.loadingIndicator != null) {
      activity.loadingIndicator.setVisibility(8);
    }
    if (activity.webView != null) {
      activity.webView.setVisibility(0);
    }
    if ("flash-internal://error".equals(paramString)) {
      // Once the error page has loaded, a script writes the request_error text into the element
      // with id "main".
      paramWebView.loadUrl(StringFormatter.format("javascript:document.getElementById(\"main\").innerHTML=\"<h3>%s</h3>\"", new Object[] { activity.getResources().getString(R.string.request_error) }));
    }
  }
}
