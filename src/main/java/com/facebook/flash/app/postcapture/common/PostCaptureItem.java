/*
 * Contract for an item placed over captured media: it adds itself to a ViewGroup, reports a type
 * and logging data, and tests overlap with a rotated, scaled rectangle.
 */
package com.facebook.flash.app.postcapture.common;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.google.common.collect.ImmutableMap;

public interface PostCaptureItem {

  AnalyticsEvent getTrashEvent();

  void addTo(ViewGroup viewGroup);

  int getType();

  ImmutableMap.Builder<String, String> getLoggingParams();

  boolean intersects(RectF rect, float rotation, float scale);
}
