package com.facebook.http.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifies the String that names the server environment the HTTP layer talks to.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingsKey {
}
