// Stand-in for the maker's version comparison helper: compares dotted version names part by
// part as numbers ("1.10" is after "1.9"); a missing part counts as 0 and a part that is not a
// number compares as text.
package com.facebook.version.compare;

import java.util.Comparator;

public class VersionComparator implements Comparator<String> {

  @Override
  public int compare(String a, String b) {
    return compareVersions(a, b);
  }

  public static int compareVersions(String a, String b) {
    String[] left = a == null ? new String[0] : a.split("\\.");
    String[] right = b == null ? new String[0] : b.split("\\.");
    for (int i = 0; i < Math.max(left.length, right.length); i++) {
      String l = i < left.length ? left[i].trim() : "0";
      String r = i < right.length ? right[i].trim() : "0";
      int result;
      try {
        result = Long.compare(Long.parseLong(l), Long.parseLong(r));
      } catch (NumberFormatException e) {
        result = l.compareTo(r);
      }
      if (result != 0) {
        return result < 0 ? -1 : 1;
      }
    }
    return 0;
  }
}
