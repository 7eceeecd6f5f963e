// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: the kind of id that changed.
package com.facebook.phoneid;

public enum PhoneIdType {
  PHONE_ID("phone_id");

  private final String name;

  PhoneIdType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
