// Stand-in for the maker's test annotation: marks members kept only so tests can reach them.
package com.facebook.testing.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepForTesting {
}
