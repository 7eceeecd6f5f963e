// Stand-in for the Omnistore sync library (com.facebook.omnistore): the name of a collection, a
// base name plus segments, written "name:segment" as the app's collection keys are.
package com.facebook.omnistore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionName {
  private final String name;
  private final List<String> segments;

  CollectionName(String name, List<String> segments) {
    this.name = name;
    this.segments = Collections.unmodifiableList(new ArrayList<String>(segments));
  }

  public String getName() {
    return name;
  }

  public List<String> getSegments() {
    return segments;
  }

  /** Parses the "name:segment" form that toString gives. */
  public static CollectionName parse(String key) {
    String[] parts = key.split(":", -1);
    Builder builder = new Builder(parts[0]);
    for (int i = 1; i < parts.length; i++) {
      builder.addSegment(parts[i]);
    }
    return builder.build();
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CollectionName)) {
      return false;
    }
    CollectionName that = (CollectionName) other;
    return name.equals(that.name) && segments.equals(that.segments);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + segments.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(name);
    for (String segment : segments) {
      sb.append(':').append(segment);
    }
    return sb.toString();
  }

  public static final class Builder {
    private final String name;
    private final List<String> segments = new ArrayList<String>();

    Builder(String name) {
      if (name == null || name.isEmpty() || name.indexOf(':') >= 0) {
        throw new IllegalArgumentException("bad collection name: " + name);
      }
      this.name = name;
    }

    public Builder addSegment(String segment) {
      if (segment == null) {
        throw new IllegalArgumentException("null segment for " + name);
      }
      segments.add(segment);
      return this;
    }

    public CollectionName build() {
      return new CollectionName(name, segments);
    }
  }
}
