/*
 * Shows a story thumbnail with a caption in a chat row, for the left and right layouts, which pass
 * their own ids. The constructor records where the thumbnail sits in its LinearLayout container.
 * Each bind loads a bitmap through the injected story loader and either shows it or removes the
 * thumbnail. A later bind that gets a bitmap re-inserts the thumbnail at the recorded index.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.chat.TimestampItem;
import com.facebook.flash.app.data.ConversationManager;
import com.facebook.flash.app.view.thumbnail.StoryThumbnail;
import com.facebook.inject.InjectionRegistry;

public class ThumbnailChatItemView extends BaseChatItemView {
    // Called by ThumbnailChatItemBinder to inject the story loader.
    static void setStoryLoader(ThumbnailChatItemView target, ConversationManager storyLoader) {
        target.storyLoader = storyLoader;
    }
    private ConversationManager storyLoader;
    private StoryThumbnail thumbnail;
    private TextView thumbnailText;
    private int thumbnailIndex;

    public ThumbnailChatItemView(Context context, int layoutId, int containerId) {
        super(context, layoutId, containerId);
        InjectionRegistry.inject(ThumbnailChatItemView.class, this);
        this.thumbnail = (StoryThumbnail) findViewById(R.id.thumbnail);
        this.thumbnailText = (TextView) findViewById(R.id.thumbnail_text);
        // Taken before any bind can remove the thumbnail, so it holds the layout position used for
        // re-insertion.
        this.thumbnailIndex = ((LinearLayout) this.container).indexOfChild(this.thumbnail);
    }

    private void showThumbnail(Bitmap bitmap) {
        // addView throws for a child that already has a parent, so the thumbnail is re-added only
        // after an earlier removal.
        if (this.thumbnail.getParent() == null) {
            ((LinearLayout) this.container).addView(this.thumbnail, this.thumbnailIndex);
        }
        this.thumbnail.setBitmap(bitmap);
    }

    private void bindThumbnail(TimestampItem item) {
        Resources resources = getResources();
        Bitmap storyThumbnailBitmap;
        switch (item.getViewType()) {
            // Types 5 and 6 pick the caption by sender and then load the image. Types 7 and 8 only
            // load the image, leaving the caption as the layout or an earlier bind set it.
            case 5:
            case 6:
                if (item.isFromSelf()) {
                    this.thumbnailText.setText(resources.getText(R.string.replied_this_story));
                } else {
                    this.thumbnailText.setText(resources.getText(R.string.replied_to_your_story));
                }
                // The loader is keyed by the item's timestamp and subtitle.
                storyThumbnailBitmap = this.storyLoader.loadImage(item.getTimestamp(), item.getSubtitle());
                // With no bitmap the thumbnail view is removed from the container, not hidden.
                // It is added back at its original position when a later bind loads a bitmap.
                if (storyThumbnailBitmap != null) {
                    showThumbnail(storyThumbnailBitmap);
                    return;
                } else {
                    ((LinearLayout) this.container).removeView(this.thumbnail);
                    return;
                }
            case 7:
            case 8:
                storyThumbnailBitmap = this.storyLoader.loadImage(item.getTimestamp(), item.getSubtitle());
                if (storyThumbnailBitmap != null) {
                    showThumbnail(storyThumbnailBitmap);
                    return;
                } else {
                    ((LinearLayout) this.container).removeView(this.thumbnail);
                    return;
                }
            // Other view types change nothing, so the thumbnail and caption keep whatever an
            // earlier bind set.
            default:
                return;
        }
    }

    @Override
    protected final void bindItem(ChatItem chatItem) {
        bindThumbnail((TimestampItem) chatItem);
    }
}
