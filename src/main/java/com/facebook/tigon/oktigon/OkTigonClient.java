/*
 * Runtime-retained binding annotation that qualifies which OkHttpClient is injected.
 */
package com.facebook.tigon.oktigon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface OkTigonClient {}
