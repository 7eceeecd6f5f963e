/*
 * A module whose configure step hands its binder to CallbackBindings for every registration.
 */
package com.facebook.flash.app.callback;

import com.facebook.inject.AbstractModule;

public class CallbackModule extends AbstractModule {
    @Override
    protected void configure() {
        CallbackBindings.bind(getBinder());
    }
}
