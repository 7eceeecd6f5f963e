/*
 * Supplies FlashNuxActivity's dependencies: injectMembers casts its argument to FlashNuxActivity,
 * then fetches each dependency through NuxModule's getters, with this injector as the lookup
 * context, and hands them to injectFields.
 */
package com.facebook.flash.app.nux;

import com.facebook.inject.Injector;

public final class NuxActivityInjector extends Injector
{
    private void injectActivity(FlashNuxActivity instance)
    {
        FlashNuxActivity.injectFields(instance, NuxModule.getContactStore(this), NuxModule.getFriendSuggestions(this),
                NuxModule.getSectionFactory(this), NuxModule.getPrefs(this), NuxModule.getNuxManager(this));
    }

    @Override
    public final void injectMembers(Object instance)
    {
        injectActivity((FlashNuxActivity) instance);
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Any two NuxActivityInjector instances compare equal.
        if (obj instanceof NuxActivityInjector) {
            return true;
        } else {
            return false;
        }
    }
}
