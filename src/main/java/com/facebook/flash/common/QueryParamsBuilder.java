package com.facebook.flash.common;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;

/**
 * Builds the query parameters of an API request. A list goes in as one indexed parameter per
 * element, the way the server reads lists: "ids" with [a, b] gives "ids[0]"=a and "ids[1]"=b.
 */
public final class QueryParamsBuilder {

  private final ImmutableMap.Builder<String, String> params;

  private QueryParamsBuilder(final ImmutableMap.Builder<String, String> params) {
    this.params = params;
  }

  /** A builder that starts with the list; put and add append single values. */
  public static QueryParamsBuilder of(final String key, final List<String> values) {
    return new QueryParamsBuilder(withList(key, values));
  }

  public static QueryParamsBuilder create(final String key, final List<String> values) {
    return of(key, values);
  }

  /** A map builder that starts with the list. */
  public static ImmutableMap.Builder<String, String> withList(
      final String key, final List<String> values) {
    final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
    appendList(key, values, builder);
    return builder;
  }

  /** Adds the values as key[0], key[1]... in iteration order. */
  public static void appendList(final String key, final Collection<String> values,
      final ImmutableMap.Builder<String, String> builder) {
    int i = 0;
    for (final String value : values) {
      builder.put(key + "[" + i + "]", value);
      i++;
    }
  }

  public QueryParamsBuilder put(final String key, final String value) {
    params.put(key, value);
    return this;
  }

  public QueryParamsBuilder add(final String key, final String value) {
    return put(key, value);
  }

  public ImmutableMap<String, String> build() {
    return params.build();
  }
}
