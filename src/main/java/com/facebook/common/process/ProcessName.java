/*
 * Value type for a process name and the tag after its colon. parse derives the tag. getCurrent
 * parses the runtime's process name once and caches it in a volatile field. Equality and hashing
 * use only the name.
 */
package com.facebook.common.process;

import com.facebook.common.app.AppRuntime;

public class ProcessName {
  private final String name;
  private final ProcessTag tag;

  public ProcessName() {
    this(null, null);
  }

  private ProcessName(String name, ProcessTag tag) {
    this.name = name;
    this.tag = tag;
  }

  private static ProcessName parse(String name) {
    if (name == null) {
      return new ProcessName(null, null);
    }

    // "app:remote" gives tag "remote". "app" and "app:" give "" (split drops the trailing empty
    // piece), which ProcessTag.of maps to DEFAULT. "a:b:c" keeps only "b".
    String[] split = name.split(":");
    String tagName = split.length > 1 ? split[1] : "";

    return new ProcessName(name, ProcessTag.of(tagName));
  }

  public final String getName() {
    return name;
  }

  public final String getTagName() {
    return tag != null ? tag.getName() : null;
  }

  public final ProcessTag getTag() {
    return tag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ProcessName that = (ProcessName) o;

    if (name == null) {
      if (that.name != null) {
        return false;
      }
    } else {
      if (!name.equals(that.name)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  @Override
  public String toString() {
    return name == null ? "<unknown>" : name;
  }

  private static volatile ProcessName current;

  public static ProcessName getCurrent() {
    ProcessName c = current;
    // Two threads may both parse on first use, and the later write wins; the local copy makes each
    // caller return the value it read or built.
    if (c == null) {
      c = parse(AppRuntime.getInstance().getProcessName());
      current = c;
    }
    return c;
  }
}
