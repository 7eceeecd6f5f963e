package com.facebook.gk.sessionless;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifies the gatekeeper bindings that do not depend on a logged-in session.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Sessionless {
}
