// Stand-in for the maker's generated table of A/B-test default values. This build runs no
// experiments, so the table is empty.
package com.facebook.abtest.defaults;

import java.util.Collections;
import java.util.Map;

public final class AbTestDefaults {

  private AbTestDefaults() {}

  public static Map<String, Object> getDefaults() {
    return Collections.emptyMap();
  }
}
