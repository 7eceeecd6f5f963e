package com.facebook.flash.app.login;

/**
 * The steps of signing in, in their order: the phone number (with its country), the SMS code, the
 * confirmed number, then for a new account the name and the username.
 */
public enum NavigationTarget {
  PHONE_NUMBER,
  COUNTRY,
  VERIFICATION,
  CONFIRM_PHONE,
  NAME,
  USERNAME
}
