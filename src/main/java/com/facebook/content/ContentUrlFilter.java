/*
 * Holds the allowed URL schemes and domains together with an analytics logger. The constructor
 * starts from mutable copies of the static lists: http and https for schemes, and none for
 * domains. Changing an instance's lists therefore leaves the shared constants untouched.
 */
package com.facebook.content;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.common.collect.ArrayBackedList;

import java.util.ArrayList;
import java.util.List;

public class ContentUrlFilter {
  private static final Class<?> TAG = ContentUrlFilter.class;
  private static final ArrayBackedList<String> DEFAULT_SCHEMES = ArrayBackedList.of("http", "https");
  private static final ArrayBackedList<String> EMPTY_DOMAINS = ArrayBackedList.of();

  /**
   * Evaluates to "ContentUrlFilter_disallowed_domain_load_event", so renaming the class changes
   * the event name; the scheme event is built the same way.
   */
  private static final String disallowedDomainEvent =
      ContentUrlFilter.class.getSimpleName() + "_disallowed_domain_load_event";
  private static final String disallowedSchemeEvent =
      ContentUrlFilter.class.getSimpleName() + "_disallowed_scheme_load_event";

  private List<String> allowedSchemes;
  private List<String> allowedDomains;
  private final AnalyticsLogger analytics;

  public ContentUrlFilter(AnalyticsLogger analytics) {
    this.allowedSchemes = new ArrayList<String>(DEFAULT_SCHEMES);
    this.allowedDomains = new ArrayList<String>(EMPTY_DOMAINS);
    this.analytics = analytics;
  }
}
