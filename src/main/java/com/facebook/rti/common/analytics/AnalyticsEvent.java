/*
 * Describes one analytics event: a required name and module, a creation timestamp taken in the
 * constructor, and a string-to-string map of extras. Extras are added through a chain of calls
 * that each return the same event. toJson turns it all into a JSON object, and toString prints
 * that object.
 */
package com.facebook.rti.common.analytics;

import com.facebook.debug.log.Logger;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras live in a mutable HashMap that getExtras hands out directly, so callers can change the
 * event after it is built.
 */
public class AnalyticsEvent {
  private final static String TAG = AnalyticsEvent.class.getSimpleName();
  private final String name;
  private final Map<String, String> extras;
  private final long timestamp;
  private final String module;


  public AnalyticsEvent(String name, String module) {
    this.extras = new HashMap<String, String>();

    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(module);

    this.timestamp = System.currentTimeMillis();
    this.name = name;
    this.module = module;
  }

  private AnalyticsEvent putExtra(String key, String value) {
    this.extras.put(key, value);

    return this;
  }

  /**
   * Each key and value is turned into a string with toString, and a null value is stored as "". A
   * key that is already present is overwritten.
   */
  public final AnalyticsEvent putAllExtras(Map<String, ?> otherExtras) {
    for (Map.Entry<String, ?> entry : otherExtras.entrySet()) {
      putExtra(entry.getKey().toString(), entry.getValue() == null
          ? ""
          : entry.getValue().toString());
    }

    return this;
  }

  public final AnalyticsEvent withPackageKey(String packageKey) {
    return putExtra("pk", packageKey);
  }

  public final String getModule() {
    return module;
  }

  public final String getName() {
    return name;
  }

  public final Map<String, String> getExtras() {
    return this.extras;
  }

  /**
   * Time is written in seconds with three decimals, for example 1500 ms becomes 1.500. The "extra"
   * object is left out when there are no extras. If a put fails, the error is logged and the
   * partly filled object is still returned.
   */
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();

    try {
      json.put("name", this.name);
      json.put("time", AnalyticsUtils.formatSeconds(timestamp));
      json.putOpt("module", module);

      if (!extras.isEmpty()) {
        JSONObject extrasJson = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
          extrasJson.put(entry.getKey(), entry.getValue());
        }

        json.put("extra", extrasJson);
      }
    } catch (JSONException jex) {
      Logger.error(TAG, jex, "Failed to serialize");
    }

    return json;
  }

  @Override
  public String toString() {
    return toJson().toString();
  }
}
