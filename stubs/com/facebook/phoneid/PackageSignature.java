// Stand-in for the maker's phone id library, with which the maker's apps on one device share
// one device id: the app an id came from.
package com.facebook.phoneid;

public final class PackageSignature {

  public final String packageName;

  private PackageSignature(String packageName) {
    this.packageName = packageName;
  }

  public static PackageSignature fromPackageName(String packageName) {
    return new PackageSignature(packageName);
  }
}
