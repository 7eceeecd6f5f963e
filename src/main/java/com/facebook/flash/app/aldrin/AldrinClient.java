package com.facebook.flash.app.aldrin;

import javax.inject.Singleton;

/**
 * The dispatcher as the injector provides it (InjectionKeys.ALDRIN_CLIENT); one per process.
 */
@Singleton
public class AldrinClient extends AldrinDispatcher {
}
