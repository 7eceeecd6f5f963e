/*
 * A list row for one chapter message, showing a thumbnail, an uploading notice or the formatted
 * send time, and a view-count button. setMessage fills the widgets, the two setters store
 * callbacks, and onClick routes taps on the row and on the button to those callbacks. The
 * constructor registers this view as the click listener of itself and of the button. Nothing is
 * forwarded until both callbacks are set.
 */
package com.facebook.flash.app.stories.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.data.MessageStatus;
import com.facebook.flash.app.stories.StoryClickListener;
import com.facebook.flash.app.stories.ViewCountListener;
import com.facebook.flash.app.view.button.ViewCountButton;
import com.facebook.flash.app.view.thumbnail.StoryThumbnail;
import com.facebook.flash.common.Clock;

/**
 * Row for one chapter message. onClick reads the message from the view tag, so callers must set a
 * ThreadMessage tag; setMessage does not set it.
 */
public final class ChapterItemView extends FrameLayout implements View.OnClickListener {
    
    private final StoryThumbnail thumbnail;
    private final TextView primaryText;
    private final ViewCountButton viewCountButton;

    private ViewCountListener viewCountListener;
    private StoryClickListener chapterClickListener;

    public ChapterItemView(Context context) {
        super(context);
        // Inflates the row layout with this view as parent, so the lookups below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.list_item_detailed_chapter, this);
        this.thumbnail = (StoryThumbnail) findViewById(R.id.thumbnail);
        this.primaryText = (TextView) findViewById(R.id.primary_text);
        this.viewCountButton = (ViewCountButton) findViewById(R.id.view_count_button);
        // Both registrations point at onClick, which tells the two targets apart by view id.
        this.viewCountButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        Resources resources = getResources();
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.small_list_item_height));
    }

    /**
     * Populates the view from model data.
     */
    public void setMessage(ThreadMessage message) {
        this.thumbnail.setBitmap(message.getThumbnail());

        String text;
        // Uploading messages show a notice in place of the formatted timestamp.
        if (message.getStatus() == MessageStatus.UPLOADING) {
            text = getResources().getString(R.string.text_uploading_report);
        } else {
            text = Clock.formatTime(getContext(), message.getTimestamp());
        }
        this.primaryText.setText(text);

        int viewCount = message.getViewCount();
        // Zero views hides the button and returns early. Otherwise the count is both the plural
        // quantity and the format argument, so 3 views selects the plural form and inserts 3.
        if (viewCount == 0) {
            viewCountButton.setVisibility(View.GONE);
            return;
        }
        viewCountButton.setVisibility(View.VISIBLE);
        viewCountButton.setText(getResources().getQuantityString(
                R.plurals.story_view_count, viewCount, viewCount));
    }

    public View getThumbnailView() {
        return this.thumbnail;
    }

    public void setViewCountButtonOnClickListener(
            final ViewCountListener viewCountListener) {
        // Only stores the callback; the button was already wired to onClick in the constructor.
        this.viewCountListener = viewCountListener;
    }

    public void setOnChapterClickListener(final StoryClickListener chapterClickListener) {
        this.chapterClickListener = chapterClickListener;
    }

    @Override
    public void onClick(View target) {
        // Both callbacks must be set, or every click is ignored, including clicks on the row.
        if (viewCountListener == null || chapterClickListener == null) {
            return;
        }

        final int viewId = target.getId();

        ThreadMessage message = (ThreadMessage) getTag();
        // An uploading message shows a toast whichever target was tapped, so neither callback runs
        // for it.
        if (message.getStatus() == MessageStatus.UPLOADING) {
            String toastText = getResources().getString(R.string.waiting_to_upload_flash);
            Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.view_count_button) {
            viewCountListener.onViewCountClick(message);
        } else {
            chapterClickListener.onStoryClick(message);
        }
    }
}
