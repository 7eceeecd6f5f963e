package com.facebook.flash.app.async;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotates an {@link java.util.concurrent.Executor} that runs it's tasks in the background.
 * 
 * @see MainThread
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface Background {
}
