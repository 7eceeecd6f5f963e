/*
 * A story list row: a thumbnail with a coloured ring, a title, a description with an optional
 * countdown clock, and optional view-count, add-story, action, reply, settings and
 * recent-background views. setStory derives most of this state from a Conversation; setters let
 * callers control the remaining buttons. setStory leaves those buttons as they were, except that
 * it hides them for an empty group story. mobileConfig is assigned through setMobileConfig, which
 * StoryItemViewFactory calls. View-count taps reach onClick only after
 * setViewCountButtonActionListener registers this view as the button's listener.
 */
package com.facebook.flash.app.stories.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.data.model.Conversation;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.settings.StorySettingsActivity;
import com.facebook.flash.app.stories.ChapterToggleListener;
import com.facebook.flash.app.view.button.ViewCountButton;
import com.facebook.flash.app.view.thumbnail.StoryThumbnail;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.app.view.widget.PromptTextSwitcher;
import com.facebook.flash.common.Clock;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StoryItemView extends FrameLayout implements View.OnClickListener {

    private final StoryThumbnail thumbnail;
    private final TextView titleText;
    private final TextView descriptionText;
    private final ViewCountButton viewCountButton;
    private final ImageView addStoryButton;
    private final ImageView actionButton;
    private final Button replyButton;
    private final TextView dotText;
    private final PromptTextSwitcher promptTextSwitcher;
    private final ImageView storySettingsButton;
    private final View recentStoryView;

    private ChapterToggleListener actionListener;

    /**
     * Assigned only through setMobileConfig; setStory reads it only for non-group stories with
     * visible messages.
     */
    private MobileConfig mobileConfig;

    public StoryItemView(final Context context) {
        super(context);
        InjectionRegistry.injectMembers(StoryItemView.class, this);
        LayoutInflater.from(context).inflate(R.layout.list_item_story, this, true);
        this.thumbnail = (StoryThumbnail) findViewById(R.id.primary_image);
        this.titleText = (TextView) findViewById(R.id.username_text);
        this.descriptionText = (TextView) findViewById(R.id.secondary_text);
        this.viewCountButton = (ViewCountButton) findViewById(R.id.view_count_button);
        this.addStoryButton = (ImageView) findViewById(R.id.add_story);
        this.actionButton = (ImageView) findViewById(R.id.caret_button);
        this.replyButton = (Button) findViewById(R.id.reply_button);
        this.dotText = (TextView) findViewById(R.id.dot);
        this.promptTextSwitcher = (PromptTextSwitcher) findViewById(R.id.prompt_text);
        this.storySettingsButton = (ImageView) findViewById(R.id.story_setting_button);
        this.recentStoryView = findViewById(R.id.recent_story_view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reacts only to the view-count button, and only once a toggle listener is set.
        if ((id == R.id.view_count_button) && actionListener != null) {
            this.actionListener.onToggle();
            BarVisibility.update(actionButton);
        }
    }

    public void setTitle(final String title) {
        titleText.setText(title);
    }

    public void setDescription(final String description) {
        descriptionText.setText(description);
    }

    public void setSecondaryTextVisibility(int visible) {
        descriptionText.setVisibility(visible);
    }

    public View getThumbnailView() {
        return this.thumbnail;
    }

    /**
     * Shows the clock drawable to the left of the description text.
     */
    private void setClockDrawable(final StoryClockDrawable clockDrawable) {
        // Passing null removes any clock; a drawable is sized by its intrinsic width and height.
        descriptionText.setCompoundDrawablesWithIntrinsicBounds(clockDrawable, null, null, null);
    }

    /**
     * Package-private static accessor through which StoryItemViewFactory supplies the config.
     */
    static void setMobileConfig(final StoryItemView view, final MobileConfig mobileConfig) {
        view.mobileConfig = mobileConfig;
    }

    public void setStory(final Conversation story) {
        Context context = getContext();
        Resources resources = getResources();
        // An empty group story gets a placeholder card: a fixed title, empty-state text and a
        // settings button. It has no view count, add-story button, clock, recent background or
        // ring colour.
        if (story.isGroup() && !story.hasMessages()) {
            setTitle(resources.getString(R.string.story_title));
            setDescription(resources.getString(R.string.empty_my_story_description));
            thumbnail.setBackgroundResource(R.drawable.empty_story);

            viewCountButton.setVisibility(View.GONE);
            // With the listener cleared, view-count taps reach onClick again only after
            // setViewCountButtonActionListener is called.
            viewCountButton.setOnClickListener(null);
            addStoryButton.setVisibility(View.GONE);
            storySettingsButton.setVisibility(VISIBLE);
            storySettingsButton.setOnClickListener(settingsClickListener);

            setClockDrawable(null);
            recentStoryView.setVisibility(View.GONE);
            thumbnail.setColors(android.R.color.transparent, android.R.color.transparent);
        } else {
            // Only the settings button is reset on this path; view-count and add-story visibility
            // stay as the caller or an earlier setStory left them.
            storySettingsButton.setVisibility(GONE);
            storySettingsButton.setOnClickListener(null);

            // If it is group story, then the title should be "Story", otherwise it is the
            // story's display name.
            setTitle(story.isGroup() ?
                            resources.getString(R.string.story_title) :
                            story.getDisplayName());

            // A group story whose newest message is still uploading gets an uploading notice and
            // no clock.
            if (story.isGroup() && story.getLastMessage().getStatus() == MessageStatus.UPLOADING) {
                setDescription(resources.getString(R.string.story_uploading));
                setClockDrawable(null);
            } else {
                setDescription(Clock.formatTime(context, story.getLastMessageTime()));

                // Clock progress is the hours since the last message, scaled to 100 units per 24
                // hours; see getClockProgress.
                setClockDrawable(new StoryClockDrawable(context, getClockProgress(story.getLastMessageTime())));
            }

            // Short-circuit evaluation means mobileConfig is read only when the first two
            // conditions hold.
            if (!story.isGroup() && story.hasVisibleMessages() &&
                    mobileConfig.getBoolean(StoryUniverseFlags.SHOW_RECENTS_BACKGROUND_PARAM)) {
                recentStoryView.setVisibility(View.VISIBLE);
            } else {
                recentStoryView.setVisibility(View.GONE);
            }

            // The story must have a last message here, since its thumbnail and status are read
            // without a null check.
            ThreadMessage message = story.getLastMessage();
            thumbnail.setBitmap(message.getThumbnail());

            // Any status other than OPENED gets the orange gradient ring; opened stories get a
            // transparent ring.
            if (message.getStatus() != MessageStatus.OPENED) {
                thumbnail.setColors(R.color.orange_gradient_start, R.color.orange_gradient_end);
            } else {
                thumbnail.setColors(android.R.color.transparent, android.R.color.transparent);
            }
        }
    }

    /**
     * Lets callers override the recent-background choice that setStory made.
     */
    public void setRecentStoryVisibility(int visibility) {
        recentStoryView.setVisibility(visibility);
    }

    /**
     * Get the clock arc based on number of hours left
     */
    private static int getClockProgress(final long createdTimeMillis) {
        // The long division truncates before rounding, so 90 minutes counts as 1 hour. Example: 30
        // hours gives 300 - (72 - 30) / 24 * 100 = 300 - 175 = 125, which StoryClockDrawable shows
        // in the middle band at a quarter turn; 0 hours gives 0 and 72 gives 300.
        long nowMillis = new Date().getTime();

        // Whole hours since the image was uploaded.
        int hours = Math.round((nowMillis - createdTimeMillis) / DateUtils.HOUR_IN_MILLIS);

        // The clock covers 72 hours in three 24 hour bands.
        return (int)(300.0f - (72 - hours) / 24.0f * 100.0f);
    }

    /**
     * Sets the bitmap and ring without touching the rest of the row; true gives the orange ring,
     * false a transparent one.
     */
    public final void setThumbnail(Bitmap bitmap, boolean recentMessageFlag) {
        thumbnail.setBitmap(bitmap);
        if (recentMessageFlag) {
            thumbnail.setColors(R.color.orange_gradient_start, R.color.orange_gradient_end);
        } else {
            thumbnail.setColors(android.R.color.transparent, android.R.color.transparent);
        }
    }

    public void setActionButtonIcon(Drawable drawable) {
        actionButton.setImageDrawable(drawable);
    }

    public void setActionButtonTag(Conversation conversation) {
        actionButton.setTag(conversation);
    }

    public void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public void setActionButtonOnClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public ImageView getActionButtonView() {
        return actionButton;
    }

    public void setReplyButtonVisibility(int visibility) {
        replyButton.setVisibility(visibility);
    }

    public void setReplyButtonClickListener(OnClickListener listener) {
        replyButton.setOnClickListener(listener);
    }

    public void setReplyButtonTag(Object data) {
        replyButton.setTag(data);
    }

    public void setReplyButtonText(int resId) {
        replyButton.setText(getResources().getString(resId));
    }

    public void setDotTextVisibility(int visibility) {
        dotText.setVisibility(visibility);
    }

    public void setPromptTextVisibility(int visibility) {
        this.promptTextSwitcher.setVisibility(visibility);
    }

    public final void startPromptAnimation() {
        // Alternates between the two prompts, switching every 2500 ms.
        int[] textIds = { R.string.prompt_story_replay, R.string.prompt_story_reply };
        promptTextSwitcher.cycleTextResources(textIds, 2500, TimeUnit.MILLISECONDS);
    }

    public void setAddStoryButtonIcon(Drawable drawable) {
        addStoryButton.setImageDrawable(drawable);
    }

    public void setAddStoryButtonVisibility(int visibility) {
        addStoryButton.setVisibility(visibility);
    }

    public void setAddStoryButtonOnClickListener(OnClickListener listener) {
        addStoryButton.setOnClickListener(listener);
    }

    public void setViewCountButtonVisibility(int visibility) {
        viewCountButton.setVisibility(visibility);
    }

    public void setViewCountButtonText(String text) {
        viewCountButton.setText(text);
    }

    /**
     * Making this view the button's listener is what routes view-count taps to onClick.
     */
    public void setViewCountButtonActionListener(ChapterToggleListener listener) {
        this.actionListener = listener;
        viewCountButton.setOnClickListener(this);
    }

    /**
     * A field initialiser, so it exists before the constructor body runs and before any setStory
     * call; it starts StorySettingsActivity from this view's context.
     */
    private final OnClickListener settingsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = getContext();
            context.startActivity(new Intent(context, StorySettingsActivity.class));
        }
    };

}
