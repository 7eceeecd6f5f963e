/*
 * Builds ExpandableStoryAdapter instances. Callers pass the conversation, list config and
 * listeners, and create adds the event logger. It resolves the logger through
 * QueueModule.provideFlashEventLogger, passing this factory as the injector. So create depends on
 * the injector given through the second constructor or setInjector.
 */
package com.facebook.flash.app.stories;

import com.facebook.inject.AssistedFactory;
import com.facebook.inject.Injector;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.view.list.ListConfig;

public class ExpandableStoryAdapterFactory extends AssistedFactory<ExpandableStoryAdapter> {
  public ExpandableStoryAdapterFactory() {}

  public ExpandableStoryAdapterFactory(Injector injector) {
    setInjector(injector);
  }

  public final ExpandableStoryAdapter create(
      Conversation conversation,
      ListConfig listConfig,
      RecentStoryClickListener recentStoryClickListener,
      StoryClickListener storyClickListener,
      StoryDeleteListener deleteListener,
      RecentStoryActionListener actionListener,
      ViewCountListener viewCountListener) {
    return new ExpandableStoryAdapter(
        QueueModule.provideFlashEventLogger(this),
        conversation,
        listConfig,
        recentStoryClickListener,
        storyClickListener,
        deleteListener,
        actionListener,
        viewCountListener);
  }
}
