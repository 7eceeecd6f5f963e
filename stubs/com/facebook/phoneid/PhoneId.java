// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: an id and the time it was made.
package com.facebook.phoneid;

public class PhoneId {

  public final String id;
  public final long timestamp;

  public PhoneId(String id, long timestamp) {
    this.id = id;
    this.timestamp = timestamp;
  }
}
