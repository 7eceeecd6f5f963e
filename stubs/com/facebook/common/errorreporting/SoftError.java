// Stand-in for the maker's error reporting library: a non-fatal error with a category, a message
// and an optional cause.
package com.facebook.common.errorreporting;

public final class SoftError {

  public final String category;
  public final String message;
  public final Throwable cause;

  private SoftError(Builder builder) {
    this.category = builder.category;
    this.message = builder.message;
    this.cause = builder.cause;
  }

  public static Builder newBuilder(String category, String message) {
    return new Builder(category, message);
  }

  public static final class Builder {
    private final String category;
    private final String message;
    private Throwable cause;

    Builder(String category, String message) {
      this.category = category;
      this.message = message;
    }

    public Builder setCause(Throwable cause) {
      this.cause = cause;
      return this;
    }

    public SoftError build() {
      return new SoftError(this);
    }
  }
}
