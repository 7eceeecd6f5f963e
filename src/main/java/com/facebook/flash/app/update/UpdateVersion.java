/*
 * Wraps a version string and orders it with the static VersionComparator.compareVersions, while
 * equality and hashing use the raw string.
 */
package com.facebook.flash.app.update;

import com.facebook.version.compare.VersionComparator;
import com.google.common.base.Objects;

/**
 * Representation of a particular Flash version. Comparable using
 * {@link #compareVersions compareVersions} helper function.
 */
public final class UpdateVersion implements Comparable {
  private static final VersionComparator comparator = new VersionComparator();

  private final String version;
  
  public UpdateVersion(String version) { 
    this.version = version; 
  }
  
  public String getVersion() { 
    return version; 
  }
  
  /**
   * Hands both strings to the static comparator; other must be non-null, or other.getVersion()
   * throws NullPointerException.
   */
  public int compareVersions(UpdateVersion other) {
    return VersionComparator.compareVersions(getVersion(), other.getVersion());
  }
  
  /**
   * Comparable is raw here, so the argument is cast, and passing anything but an UpdateVersion
   * throws ClassCastException.
   */
  @Override
  public int compareTo(Object other) {
    return compareVersions((UpdateVersion) other);
  }
  
  /**
   * Equality is an exact string match through Objects.equal, which also treats two null versions
   * as equal.
   */
  @Override
  public boolean equals(Object other) {
    return other != null
        && other instanceof UpdateVersion
        && Objects.equal(version, ((UpdateVersion) other).version);
  }
  
  @Override
  public int hashCode() {
    return version.hashCode();
  }
}
