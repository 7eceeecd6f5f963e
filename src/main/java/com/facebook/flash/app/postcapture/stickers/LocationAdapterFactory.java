/*
 * Provider type for LocationAdapter; the static createAdapter builds a new adapter for a context
 * without needing a provider instance.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;

import com.facebook.inject.AbstractProvider;
import com.facebook.inject.InjectionScope;

public class LocationAdapterFactory
        extends AbstractProvider<LocationAdapter> {
    public LocationAdapterFactory() { }

    /**
     * Registers with the given scope through the inherited init.
     */
    public LocationAdapterFactory(InjectionScope scope) {
        init(scope);
    }

    public static LocationAdapter createAdapter(final Context context) {
        return new LocationAdapter(context);
    }
}
