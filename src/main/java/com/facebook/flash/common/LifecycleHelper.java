package com.facebook.flash.common;

import android.net.Uri;

/**
 * The app's pages on the web that the login screens open: help, and contacting the team.
 */
public class LifecycleHelper {

  private static final Uri HELP_URI = Uri.parse("https://www.service-a.example/help/flash");
  private static final Uri CONTACT_URI =
      Uri.parse("https://www.service-a.example/help/contact/flash");

  public static Uri getHelpUri() {
    return HELP_URI;
  }

  public static Uri getContactUri() {
    return CONTACT_URI;
  }
}
