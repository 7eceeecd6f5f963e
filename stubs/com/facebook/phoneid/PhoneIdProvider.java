// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: where an app keeps its id.
package com.facebook.phoneid;

public interface PhoneIdProvider {

  PhoneIdInfo getPhoneId();

  void setPhoneId(PhoneIdInfo phoneIdInfo);
}
