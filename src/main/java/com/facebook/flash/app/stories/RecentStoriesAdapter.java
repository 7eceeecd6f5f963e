/*
 * Shows each public story Conversation as one StoryItemView row, in a list ordered by the caller's
 * SortedList callback. The factory builds it and then injects a StoryChannelStore, which bindView
 * checks for each row to decide whether to show an add-story action button. Taps on a row or on
 * its action button reach the listeners through two shared click handlers, which read the
 * Conversation back from the view tag. setStories replaces all rows at once, and updateStory
 * changes or adds one row.
 */
package com.facebook.flash.app.stories;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.facebook.R;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.network.StoryChannelsResponse.StoryChannel;
import com.facebook.flash.app.stories.channels.StoryChannelStore;
import com.facebook.flash.app.stories.view.StoryItemView;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;

import java.util.List;

public final class RecentStoriesAdapter extends BaseListAdapter<Conversation> {
  private Context context;
  RecentStoryClickListener itemListener;
  RecentStoryActionListener actionListener;
  private StoryChannelStore channelLookup;

  /**
   * One listener is shared by all rows. It finds the row's Conversation through the view tag set
   * in bindView.
   */
  private final View.OnClickListener itemClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          itemListener.onRecentStoryClick((Conversation) view.getTag());
        }
      };

  /**
   * This works the same way as the row listener, but it reads the tag that bindView sets on the
   * action button and sends the event to actionListener.
   */
  private final View.OnClickListener actionClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          actionListener.onActionClick((Conversation) view.getTag());
        }
      };

  public RecentStoriesAdapter(
      Context context,
      ListConfig listConfig,
      android.support.v7.util.SortedList.Callback<Conversation> conversationDiffCallback,
      String headerDescription,
      RecentStoryClickListener itemListener,
      RecentStoryActionListener actionListener) {
    // The SortedList is built from the supplied callback, so that callback alone decides the row
    // order and which items count as the same item.
    super(
        new android.support.v7.util.SortedList<Conversation>(Conversation.class, conversationDiffCallback),
        listConfig,
        headerDescription);
    this.context = context;
    this.itemListener = itemListener;
    this.actionListener = actionListener;
  }

  @Override
  public final View createView(Context context) {
    return new StoryItemView(context);
  }

  @Override
  public final void bindView(ViewHolder vh, int position) {
    StoryItemView itemView = (StoryItemView) vh.itemView;
    Resources resources = itemView.getResources();

    Conversation story = getItem(position);
    itemView.setThumbnail(
        story.getLastMessage().getThumbnail(), story.hasVisibleMessages());
    itemView.setTitle(story.getDisplayName());
    itemView.setSecondaryTextVisibility(View.GONE);
    itemView.setReplyButtonVisibility(View.GONE);
    // The tag is how the shared itemClickListener maps a tap back to this Conversation.
    itemView.setTag(story);
    itemView.setOnClickListener(itemClickListener);
    itemView.setRecentStoryVisibility(
        story.hasVisibleMessages() ? View.VISIBLE : View.GONE);

    // channelLookup must already be set by setChannelLookup before any row binds. A contact with
    // no channel, or with a channel whose canPost is false, gets no action button.
    StoryChannel channel = channelLookup.getChannel(story.getContactId());
    if (channel != null && channel.canPost) {
      itemView.setActionButtonVisibility(View.VISIBLE);
      itemView.setActionButtonIcon(resources.getDrawable(R.drawable.ic_add_story));
      itemView.setActionButtonTag(story);
      itemView.setActionButtonOnClickListener(actionClickListener);
    } else {
      // The listener is cleared as well as the button hidden, so a rebound row that once showed
      // the action no longer fires it.
      itemView.setActionButtonVisibility(View.GONE);
      itemView.setActionButtonOnClickListener(null);
    }
  }

  @Override
  public final int getViewType() {
    return 11;
  }

  @Override
  public final int getAccentColor() {
    return R.color.flash_orange_tint;
  }

  @Override
  public final int getColumnCount() {
    return 1;
  }

  @Override
  public final String getSectionDescription() {
    return context
        .getResources()
        .getString(R.string.flash_public_stories_header_description);
  }

  // Injected by RecentStoriesFactory after construction.
  static void setChannelLookup(RecentStoriesAdapter adapter, StoryChannelStore channelLookup) {
    // This writes the field directly on the given adapter, and bindView depends on it.
    adapter.channelLookup = channelLookup;
  }

  /**
   * Replaces the rows with these public stories.
   */
  public final void setStories(List<Conversation> stories) {
    setItems(stories);
  }

  /**
   * Shows the story's new state, adding its row when it has none.
   */
  public final void updateStory(Conversation story) {
    addOrUpdate(story);
  }
}
