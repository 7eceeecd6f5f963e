// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: hears when a sync adopts another app's id.
package com.facebook.phoneid;

public interface PhoneIdUpdateListener {

  void onPhoneIdUpdated(PhoneId oldId, PhoneId newId, String srcAppPackage, PhoneIdType idType);
}
