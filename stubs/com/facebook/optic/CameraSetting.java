// Stand-in for the maker's Optic camera library: one named camera parameter and its value, as
// passed to StateChangeListener.onSettingChanged.
package com.facebook.optic;

public final class CameraSetting {
  public final String key;
  public final String value;

  public CameraSetting(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CameraSetting)) {
      return false;
    }
    CameraSetting other = (CameraSetting) o;
    return key.equals(other.key) && (value == null ? other.value == null : value.equals(other.value));
  }

  @Override
  public int hashCode() {
    return key.hashCode() * 31 + (value == null ? 0 : value.hashCode());
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
