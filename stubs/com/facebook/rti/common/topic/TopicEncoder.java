// Stand-in for the RTI MQTT library (com.facebook.rti.common.topic): MQTT topics travel as short
// numeric ids; this maps the known topics to their ids and back.
package com.facebook.rti.common.topic;

import java.util.HashMap;
import java.util.Map;

public final class TopicEncoder {
  private static final String[] TOPICS = {
      "/t_omnistore_sync", "/t_ms", "/t_vs", "/t_ps",
  };
  private static final Map<String, String> IDS = new HashMap<String, String>();
  private static final Map<String, String> NAMES = new HashMap<String, String>();

  static {
    for (int i = 0; i < TOPICS.length; i++) {
      String id = Integer.toString(i + 1);
      IDS.put(TOPICS[i], id);
      NAMES.put(id, TOPICS[i]);
    }
  }

  private TopicEncoder() {
  }

  /** The id of a known topic; an unknown topic is returned as it is. */
  public static String encode(String topic) {
    String id = IDS.get(topic);
    return id == null ? topic : id;
  }

  /** The topic of an id, or null for an id that names no known topic. */
  public static String decode(String id) {
    return NAMES.get(id);
  }
}
