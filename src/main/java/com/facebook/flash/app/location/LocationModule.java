/*
 * A module whose configure step passes its binder to LocationBindings.
 */
package com.facebook.flash.app.location;

import com.facebook.inject.AbstractModule;

public class LocationModule extends AbstractModule {
    @Override
    protected void configure() {
        LocationBindings.bind(getBinder());
    }
}
