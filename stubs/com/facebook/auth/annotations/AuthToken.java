// Stand-in for the maker's auth library: the qualifier of the signed-in user's access token
// string in the injector.
package com.facebook.auth.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AuthToken {
}
