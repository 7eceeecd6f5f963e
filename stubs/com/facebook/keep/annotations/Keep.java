// Stand-in for the maker's keep annotation: marks code that a shrinker must keep because it is
// reached by reflection. It has no effect on this build.
package com.facebook.keep.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
