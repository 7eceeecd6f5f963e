package com.facebook.common.process;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This is a annotation for binding the pid for the current process.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface Pid {
}
