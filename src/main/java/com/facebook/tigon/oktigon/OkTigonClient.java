package com.facebook.tigon.oktigon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the qualifier visible when the injector looks up the client by this
 * annotation.
 */
@com.google.c.a_2
@Retention(RetentionPolicy.RUNTIME)
public @interface OkTigonClient {}
