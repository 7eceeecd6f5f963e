// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: reports errors of the id provider.
package com.facebook.phoneid;

public interface PhoneIdErrorLogger {

  void logError(String message, Throwable error);
}
