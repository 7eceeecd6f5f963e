/*
 * Lists conversations in a sorted list ordered by the caller's SortedList callback, one per row in
 * a single column. Rows can carry reply buttons and reply prompts. bindView stores each
 * conversation as the row's tag and the reply button's tag, and the shared click handlers read it
 * back from the clicked view rather than tracking positions. The reply button and prompt appear
 * only for rows whose last message is OPENED, and only when the matching constructor flag is set.
 * The remaining public methods forward list changes to the base adapter or scan the current items.
 */
package com.facebook.flash.app.stories;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.facebook.R;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.stories.view.StoryItemView;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ReplyableStoryAdapter extends BaseListAdapter<Conversation> {
  final RecentStoryClickListener recentStoryClickListener;
  StoryLongClickListener longClickListener;
  RecentStoryActionListener actionListener;

  private boolean replyEnabled;
  private int replyTextRes;
  private boolean promptEnabled;

  /**
   * Called only by the public constructor; it builds the sorted list and keeps the row-click
   * listener.
   */
  private ReplyableStoryAdapter(
      ListConfig listConfig,
      SortedList.Callback<Conversation> contentsSame,
      String header,
      RecentStoryClickListener listener) {
    super(new SortedList<Conversation>(Conversation.class, contentsSame), listConfig, header);
    recentStoryClickListener = listener;
  }

  /**
   * contentsSame both orders and matches items in the sorted list, and replyTextRes is passed
   * unchanged to the reply button's text setter.
   */
  public ReplyableStoryAdapter(
      ListConfig listConfig,
      SortedList.Callback<Conversation> contentsSame,
      String header,
      RecentStoryClickListener listener,
      boolean replyEnabled,
      RecentStoryActionListener actionListener,
      StoryLongClickListener longClickListener,
      int replyTextRes,
      boolean promptEnabled) {
    this(listConfig, contentsSame, header, listener);
    this.replyEnabled = replyEnabled;
    this.actionListener = actionListener;
    this.longClickListener = longClickListener;
    this.replyTextRes = replyTextRes;
    this.promptEnabled = promptEnabled;
  }

  @Override
  public final View createView(Context context) {
    return new StoryItemView(context);
  }

  @Override
  public final void bindView(ViewHolder viewHolder, int position) {
    StoryItemView itemView = (StoryItemView) viewHolder.view;
    Conversation story = getItem(position);
    // The tag is how itemClickListener and longPressListener find this row's conversation after a
    // click.
    itemView.setTag(story);
    itemView.setStory(story);
    itemView.setOnClickListener(itemClickListener);
    itemView.setOnLongClickListener(longPressListener);
    // This adapter never uses the action button, so every bind clears it.
    itemView.setActionButtonIcon(null);
    itemView.setActionButtonOnClickListener(null);
    itemView.setActionButtonVisibility(View.GONE);

    // A row with no last message, or whose last message is not OPENED, falls to the else branch
    // with everything hidden.
    if (story.getLastMessage() != null
        && story.getLastMessage().getStatus() == MessageStatus.OPENED) {
      // Each branch sets visibility, listener and tag together, so a view bound before keeps
      // nothing from an earlier conversation.
      if (replyEnabled) {
        itemView.setReplyButtonVisibility(View.VISIBLE);
        itemView.setReplyButtonClickListener(replyClickListener);
        itemView.setReplyButtonTag(story);
        itemView.setReplyButtonText(replyTextRes);
      } else {
        itemView.setReplyButtonVisibility(View.GONE);
        itemView.setReplyButtonClickListener(null);
        itemView.setReplyButtonTag(null);
      }
      if (promptEnabled) {
        // Starts the prompt animation on every bind of an opened row while prompts are on.
        itemView.startPromptAnimation();
        itemView.setDotTextVisibility(View.VISIBLE);
        itemView.setPromptTextVisibility(View.VISIBLE);
      } else {
        itemView.setDotTextVisibility(View.GONE);
        itemView.setPromptTextVisibility(View.GONE);
      }
    } else {
      itemView.setReplyButtonVisibility(View.GONE);
      itemView.setReplyButtonClickListener(null);
      itemView.setReplyButtonTag(null);
      itemView.setDotTextVisibility(View.GONE);
      itemView.setPromptTextVisibility(View.GONE);
    }
  }

  private final OnClickListener itemClickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          recentStoryClickListener.onRecentStoryClick((Conversation) v.getTag());
        }
      };

  private final OnLongClickListener longPressListener =
      new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          boolean result = false;
          // Returns true only when a listener is set, so Android treats the long press as
          // unhandled otherwise.
          if (longClickListener != null) {
            longClickListener.onStoryLongClick((Conversation) v.getTag());
            result = true;
          }
          return result;
        }
      };

  private final OnClickListener replyClickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          // actionListener may be null, in which case a reply tap does nothing.
          if (actionListener != null) {
            actionListener.onActionClick((Conversation) v.getTag());
          }
        }
      };

  @Override
  public final int getColumnCount() {
    return 1;
  }

  @Override
  public final int getViewType() {
    return 8;
  }

  @Override
  public final int getAccentColor() {
    return R.color.flash_orange_tint;
  }

  /**
   * Keeps the sorted order. For example, with three rows where only the middle one lacks visible
   * messages, the result holds the first and third.
   */
  public final List<Conversation> getVisibleStories() {
    List<Conversation> visibleStories = new ArrayList<>(items.size());
    for (int i = 0; i < items.size(); i++) {
      Conversation story = items.get(i);
      if (story.hasVisibleMessages()) {
        visibleStories.add(story);
      }
    }
    return visibleStories;
  }

  /**
   * Replaces the rows with these conversations.
   */
  public final void setStories(List<Conversation> stories) {
    setItems(stories);
  }

  public final void addStory(Conversation story) {
    add(story);
  }

  public final void removeStory(Conversation story) {
    remove(story);
  }

  /**
   * Shows the conversation's new state, adding its row when it has none.
   */
  public final void updateStory(Conversation story) {
    addOrUpdate(story);
  }

  /**
   * Looks by equality, not by sort position, which a changed conversation may have left.
   */
  public final boolean hasStory(Conversation story) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals(story)) {
        return true;
      }
    }
    return false;
  }
}
