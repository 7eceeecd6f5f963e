// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): receives events of a filter (for analytics), as key-value maps.
package com.facebook.videocodec.effects.common;

import java.util.Map;

public interface FilterEventListener {
  void onFilterEvent(Map<String, String> event);
}
