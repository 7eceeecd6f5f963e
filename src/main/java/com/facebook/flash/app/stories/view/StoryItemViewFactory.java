/*
 * Injector for StoryItemView: it casts the instance it receives and sets its MobileConfig from
 * QueueModule through StoryItemView.setMobileConfig. Any other type fails the cast, and equals
 * treats all factories as equal.
 */
package com.facebook.flash.app.stories.view;

import com.facebook.inject.Injector;
import com.facebook.flash.app.stories.QueueModule;

public final class StoryItemViewFactory extends Injector {
    @Override
    public void inject(final Object instance) {
        bindView((StoryItemView) instance);
    }

    private void bindView(final StoryItemView instance) {
        StoryItemView.setMobileConfig(instance, QueueModule.provideMobileConfig(this));
    }

    @Override
    public boolean equals(final Object object) {
        return object instanceof StoryItemViewFactory;
    }
}
