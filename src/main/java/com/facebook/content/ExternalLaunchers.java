/*
 * Binding annotation, kept at runtime, that separates the external LauncherFilter set from the
 * ContentQualifier one.
 */
package com.facebook.content;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface ExternalLaunchers {
}
