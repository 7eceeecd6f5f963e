/*
 * Routes the user based on session state. Logged-out users are sent to FlashLoginActivity and the
 * calling screen is finished. The help and contact pages are opened in a viewer app. Activities
 * are always started from the injected context, not from the host.
 */
package com.facebook.flash.app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.facebook.flash.app.activity.AnalyticsActivity;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.LifecycleHelper;

/**
 * Sends the user to the login screen and opens the app's links.
 */
@SuppressLint({
  "BadMethodUse-android.content.Context.startActivity",
  "BadMethodUse-android.content.Intent._Constructor"
})
public class LoginNavigator {

  private final Context context;
  private final AccountManager session;
  private final LifecycleHelper urls;

  // The extra byte only tells this overload apart from the other constructor.
  public LoginNavigator(
      Context context,
      AccountManager session,
      LifecycleHelper urls,
      byte unused) {
    this.context = context;
    this.session = session;
    this.urls = urls;
  }

  public LoginNavigator(
      Context context,
      AccountManager session,
      LifecycleHelper urls) {
    this.context = context;
    this.session = session;
    this.urls = urls;
  }

  // Returns true when a session exists. Otherwise it opens the login screen, finishes the host and
  // returns false, so callers should stop setting up the host.
  public final boolean requireLogin(AnalyticsActivity host) {
    if (!session.isLoggedIn()) {
      context.startActivity(new Intent(context, FlashLoginActivity.class));
      host.finish();
      return false;
    } else {
      return true;
    }
  }

  public final void signOutAndOpenHelp() {
    // Logout runs before the help page is opened, so the session has already ended even if
    // starting the viewer fails.
    session.logOut();
    openHelpUrl();
  }

  public final void openHelpUrl() {
    // ACTION_VIEW with the help URI lets the system choose an app that can show it.
    context.startActivity(new Intent(Intent.ACTION_VIEW, LifecycleHelper.getHelpUri()));
  }

  public final void openContactUrl() {
    context.startActivity(new Intent(Intent.ACTION_VIEW, LifecycleHelper.getContactUri()));
  }
}
