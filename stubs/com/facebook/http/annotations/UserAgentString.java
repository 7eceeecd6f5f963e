// Stands in for the maker's qualifier of the user-agent string binding.
package com.facebook.http.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface UserAgentString {
}
