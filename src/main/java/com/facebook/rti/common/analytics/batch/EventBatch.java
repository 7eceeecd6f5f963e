/*
 * Collects analytics events in logging order, together with header fields set through its setters,
 * and turns both into one JSON object for each flush.
 */
package com.facebook.rti.common.analytics.batch;

import com.facebook.rti.common.analytics.AnalyticsEvent;
import com.facebook.rti.common.util.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting for upload, with the device and app fields sent alongside them. clear drops the
 * events and keeps the fields.
 */
final class EventBatch {

  /**
   * Not synchronized; getEvents hands out this same list, so changes made through it change the
   * batch.
   */
  private final List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
  private String manufacturer;
  private String model;
  private String fbUid;
  private String appKey;
  private Supplier<String> idSupplier;

  void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  void setModel(String model) {
    this.model = model;
  }

  void setFbUid(String fbUid) {
    this.fbUid = fbUid;
  }

  void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  void setIdSupplier(Supplier<String> idSupplier) {
    this.idSupplier = idSupplier;
  }

  List<AnalyticsEvent> getEvents() {
    return events;
  }

  void add(AnalyticsEvent event) {
    events.add(event);
  }

  /**
   * Only the events are dropped; the header fields and the id supplier stay for the next batch.
   */
  void clear() {
    events.clear();
  }

  /**
   * The header fields, then the events under "data" in logging order.
   */
  JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    // putOpt skips null values, so a field that was never set is left out of the JSON rather than
    // written as null.
    json.putOpt("manufacturer", manufacturer);
    json.putOpt("model", model);
    json.putOpt("uid", fbUid);
    json.putOpt("app_key", appKey);
    if (idSupplier != null) {
      // The supplier is asked on each serialization, so the app id reflects its value at flush
      // time.
      json.putOpt("app_id", idSupplier.get());
    }
    JSONArray data = new JSONArray();
    for (AnalyticsEvent event : events) {
      data.put(event.toJson());
    }
    // "data" is written even when there are no events, as an empty array.
    json.put("data", data);
    return json;
  }
}
