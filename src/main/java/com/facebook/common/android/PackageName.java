package com.facebook.common.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifies the String binding that holds the app's package name.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface PackageName {
}
