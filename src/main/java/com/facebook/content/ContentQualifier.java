package com.facebook.content;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Binding annotation qualifying a set of {@link LauncherFilter}s.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentQualifier { }
