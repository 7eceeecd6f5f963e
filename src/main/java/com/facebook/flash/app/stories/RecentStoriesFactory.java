/*
 * Builds RecentStoriesAdapter instances and then injects the StoryChannelStore that their bindView
 * needs, so adapters made here are ready to bind rows. The store comes from QueueModule, with this
 * factory passed as the injector. The InjectorLike constructor binds that injector first.
 */
package com.facebook.flash.app.stories;

import android.content.Context;

import com.facebook.inject.AbstractInjector;
import com.facebook.inject.InjectorLike;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.view.list.ListConfig;

public class RecentStoriesFactory extends AbstractInjector<RecentStoriesAdapter> {
  public RecentStoriesFactory() {}

  public RecentStoriesFactory(InjectorLike injector) {
    bind(injector);
  }

  public final RecentStoriesAdapter create(
      Context context,
      ListConfig config,
      android.support.v7.util.SortedList.Callback<Conversation> conversationDiffCallback,
      String headerDescription,
      RecentStoryClickListener itemListener,
      RecentStoryActionListener actionListener) {
    RecentStoriesAdapter adapter =
        new RecentStoriesAdapter(
            context,
            config,
            conversationDiffCallback,
            headerDescription,
            itemListener,
            actionListener);
    // This step has to come after construction because the adapter constructor takes no channel
    // store.
    RecentStoriesAdapter.setChannelLookup(adapter, QueueModule.provideStoryChannelStore(this));
    return adapter;
  }
}
