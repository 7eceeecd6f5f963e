// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an effect that describes itself for analytics.
package com.facebook.videocodec.effects.common;

import java.util.Map;

public interface AnalyticsProvider {
  /** filter_type and, once known, filter_id. */
  Map<String, String> getFilterInfo();

  void setFilterEventListener(FilterEventListener listener);
}
