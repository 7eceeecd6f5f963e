package com.facebook.common.process;

/**
 * Tag on a process.  In an Android app, every process has a <code>ProcessName</code>,
 * and that name may include a colon with text appended after it.  The part after the colon
 * is the process tag, which is what this class represents.
 */
public final class ProcessTag {
  /**
   * Shared tag for processes without one. of("") always returns it.
   */
  public static final ProcessTag DEFAULT = new ProcessTag("");
  private final String name;

  private ProcessTag(String name) {
    // A tag is the text after a colon in a process name, so it may not contain one.
    if (name == null || name.contains(":")) {
      throw new IllegalArgumentException("Invalid name");
    }
    this.name = name;
  }

  public static ProcessTag of(String name) {
    if (name == null) {
      throw new IllegalArgumentException("Invalid name");
    }
    return "".equals(name) ? DEFAULT : new ProcessTag(name);
  }

  public final String getName() {
    return name;
  }

  /**
   * Gives the default tag a non-empty label.
   */
  public final String getDisplayName() {
    return "".equals(name) ? "___DEFAULT___" : name;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ProcessTag that = (ProcessTag) o;

    // Equality and hashCode use only the name.
    if (!name.equals(that.name)) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return name.hashCode();
  }

  @Override
  public final String toString() {
    return name;
  }
}
