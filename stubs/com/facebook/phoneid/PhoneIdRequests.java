// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: the broadcast action and result fields with
// which apps ask each other for their id.
package com.facebook.phoneid;

final class PhoneIdRequests {

  static final String ACTION = "com.facebook.GET_PHONE_ID";
  static final String EXTRA_TIMESTAMP = "timestamp";

  private PhoneIdRequests() {}
}
