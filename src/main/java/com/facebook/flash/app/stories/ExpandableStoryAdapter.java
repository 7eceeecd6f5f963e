/*
 * Shows one conversation as a single list row and, on demand, that conversation's messages as a
 * chapter list beneath it. The row's chevron button and, for group conversations, its view-count
 * button both lead to toggleChapters. That method inserts the chapter adapter as section 1 of the
 * shared sections or removes it, then flips the expanded flag. bindView reads the flag to turn the
 * chevron, so the row reflects the last toggle when it is bound again. refreshChapters reloads the
 * chapter list from the conversation, but only while it is shown.
 */
package com.facebook.flash.app.stories;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.util.SortedList;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.stories.view.StoryItemView;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ItemDiffCallback;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;
import com.facebook.flash.common.DensityUtils;
import com.facebook.flash.common.TestMode;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;

public final class ExpandableStoryAdapter extends BaseListAdapter<Conversation> {
  private final FlashEventLogger analytics;
  /**
   * The only item the constructor adds to items. The row click and test delete handlers use this
   * field directly instead of reading the bound item or a tag.
   */
  final Conversation conversation;
  final RecentStoryClickListener recentStoryClickListener;
  final StoryDeleteListener deleteListener;
  final RecentStoryActionListener actionListener;
  private final StoryClickListener storyClickListener;
  private final StoryListAdapter chapterAdapter;
  /**
   * True while the chapter adapter sits in sections. It starts false, so the first toggle adds the
   * section.
   */
  private boolean expanded;

  public ExpandableStoryAdapter(
      FlashEventLogger analytics,
      Conversation conversation,
      ListConfig listConfig,
      RecentStoryClickListener recentStoryClickListener,
      StoryClickListener storyClickListener,
      StoryDeleteListener deleteListener,
      RecentStoryActionListener actionListener,
      ViewCountListener viewCountListener) {
    // The header is null, and the sorted list holds just the one conversation added below.
    super(new SortedList<>(Conversation.class, new ItemDiffCallback<>()), listConfig, null);
    this.analytics = analytics;
    this.conversation = conversation;
    this.storyClickListener = storyClickListener;
    items.addAll(Collections.singleton(conversation));
    this.recentStoryClickListener = recentStoryClickListener;
    // Built once with the messages known now; toggleChapters hands it the current message list on
    // every expansion.
    this.chapterAdapter =
        new StoryListAdapter(
            conversation.getMessageList(), sections, this.storyClickListener, viewCountListener);
    this.deleteListener = deleteListener;
    this.actionListener = actionListener;
  }

  private final OnClickListener itemClickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          recentStoryClickListener.onRecentStoryClick(conversation);
        }
      };

  private final OnClickListener addStoryClickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Takes the conversation from the clicked button's tag, not from the conversation field.
          actionListener.onActionClick((Conversation) v.getTag());
        }
      };

  private final OnClickListener expandClickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleChapters();
          BarVisibility.update(v);
        }
      };

  private final ChapterToggleListener chapterToggleListener =
      new ChapterToggleListener() {
        @Override
        public void onToggle() {
          toggleChapters();
        }
      };

  final void toggleChapters() {
    // Removing index 1 relies on the chapter adapter being the section the last expansion put
    // there.
    if (expanded) {
      sections.removeSection(1);
    } else {
      ImmutableList<ThreadMessage> chapters = conversation.getMessageList();

      // Reloads from the conversation's current message list, so messages that arrived while
      // collapsed show up.
      chapterAdapter.setStories(chapters);
      sections.addSection(1, chapterAdapter);

      // Logs only on expansion, with the count as a string; a conversation with three messages
      // logs chapter_count "3".
      analytics.logEvent(
          FlashEvents.flashStoryExpandMyStoryDetailedSection,
          ImmutableMap.of("chapter_count", Integer.toString(chapters.size())));
    }
    // Flipped after the section change in both branches, so expanded matches whether section 1 is
    // present.
    expanded = !expanded;
  }

  @Override
  public final View createView(Context context) {
    StoryItemView view = new StoryItemView(context);
    // Adds a Delete button only in test mode; otherwise the view comes back unchanged.
    addTestDeleteButton(context, view);
    return view;
  }

  @Override
  public final void bindView(ViewHolder viewHolder, int position) {
    StoryItemView itemView = (StoryItemView) viewHolder.view;
    Resources res = itemView.getContext().getResources();

    Conversation story = getItem(position);
    itemView.setStory(story);
    itemView.setOnClickListener(itemClickListener);

    // Checks the held conversation, which is also the row's only item. Both the chevron and the
    // add-story button are shown only when it has messages.
    if (conversation.hasMessages()) {
      itemView.setActionButtonIcon(res.getDrawable(R.drawable.ic_chevron));
      itemView.setActionButtonOnClickListener(expandClickListener);
      itemView.setActionButtonVisibility(View.VISIBLE);
      itemView.setAddStoryButtonIcon(res.getDrawable(R.drawable.ic_add_story));
      itemView.setAddStoryButtonOnClickListener(addStoryClickListener);
      itemView.setAddStoryButtonVisibility(View.VISIBLE);
    } else {
      itemView.setActionButtonIcon(null);
      itemView.setActionButtonOnClickListener(null);
      itemView.setActionButtonVisibility(View.GONE);
      itemView.setAddStoryButtonIcon(null);
      itemView.setAddStoryButtonOnClickListener(null);
      itemView.setAddStoryButtonVisibility(View.GONE);
      itemView.setViewCountButtonActionListener(null);
      itemView.setViewCountButtonVisibility(View.GONE);
    }

    // A group row shows its total size on the view-count button and wires it to the same toggle as
    // the chevron. A count of zero or less changes nothing in this block.
    if (story.isGroup()) {
      int count = story.getTotalSize();

      if (count > 0) {
        String text = String.valueOf(count);
        itemView.setViewCountButtonText(text);
        itemView.setViewCountButtonActionListener(chapterToggleListener);
        itemView.setViewCountButtonVisibility(View.VISIBLE);
      }
    } else {
      itemView.setViewCountButtonActionListener(null);
      itemView.setViewCountButtonVisibility(View.GONE);
    }

    // Turns the chevron 180 degrees while expanded and back to 0 when collapsed.
    itemView.getActionButtonView().setRotation(expanded ? 180 : 0);

    // This row never offers a reply button.
    itemView.setReplyButtonVisibility(View.GONE);
  }

  @Override
  public final int getViewType() {
    return 10;
  }

  @Override
  public final int getAccentColor() {
    return R.color.flash_orange_tint;
  }

  /**
   * Does nothing while collapsed, because toggleChapters reloads the list on the next expansion
   * anyway.
   */
  public final void refreshChapters() {
    if (expanded) {
      chapterAdapter.setStories(conversation.getMessageList());
    }
  }

  private void addTestDeleteButton(Context context, StoryItemView view) {
    if (TestMode.isEnabled()) {
      Button button = new Button(context);
      button.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              deleteListener.onDelete(conversation);
            }
          });
      button.setText("Delete");
      button.setId(R.id.delete_stories_button_for_testing);

      FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Keeps 48dp clear at the right edge, converted to pixels for the screen's density.
      layoutParams.rightMargin = DensityUtils.dpToPx(48);
      layoutParams.gravity = Gravity.RIGHT | Gravity.END;
      view.addView(button, layoutParams);
    }
  }
}
