// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: an id with the app it came from.
package com.facebook.phoneid;

public class PhoneIdInfo extends PhoneId {

  public final PackageSignature origin;

  public PhoneIdInfo(String id, long timestamp, PackageSignature origin) {
    super(id, timestamp);
    this.origin = origin;
  }
}
