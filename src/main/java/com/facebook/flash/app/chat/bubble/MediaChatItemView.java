/*
 * Renders a media message row whose look depends on message status. bindMedia resolves recipient
 * display names through the injected user directory and picks an effective status, then sets
 * border, text color, icon tint and label from it. Outgoing rows with any resolved recipient list
 * those names and are drawn as OPENED. Colors and both icon filters are read once in the
 * constructor and reused on every bind. The bound item is kept so performClick passes clicks on
 * only for new or replayed messages.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.chat.ChatMessageItem;
import com.facebook.flash.app.chat.ChatMessageStatus;
import com.facebook.flash.app.data.model.SenderProfile;
import com.facebook.flash.app.data.cache.FeedStore;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.common.DensityUtils;
import com.facebook.inject.InjectionRegistry;

import java.util.ArrayList;
import java.util.List;

public class MediaChatItemView extends BaseChatItemView {
    // Called by MediaChatItemBinder to inject the user directory.
    static void setUserDirectory(MediaChatItemView target, FeedStore userDirectory) {
        target.userDirectory = userDirectory;
    }

    private ChatMessageItem chatItem;
    private final ProfilePictureDrawee avatar;
    private final ImageView icon;
    private final int outlineColor;
    private final int plumColor;
    private final int primaryColor;
    private final TextView secondaryText;
    private final TextView messageText;
    private final PorterDuffColorFilter defaultFilter;
    private final PorterDuffColorFilter highlightFilter;
    /**
     * Only assigned through setUserDirectory; resolveSenderNames dereferences it, so it must be
     * set before the first bind.
     */
    private FeedStore userDirectory;

    public MediaChatItemView(Context context) {
        super(context, R.layout.list_media_item_chat, R.id.media_message_container);
        InjectionRegistry.inject(MediaChatItemView.class, this);
        Resources resources = context.getResources();
        this.messageText = (TextView) findViewById(R.id.media_message_text);
        this.secondaryText = (TextView) findViewById(R.id.media_secondary_text);
        this.icon = (ImageView) findViewById(R.id.media_message_icon);
        this.avatar = (ProfilePictureDrawee) findViewById(R.id.avatar);
        this.primaryColor = resources.getColor(R.color.chat_bubble_media_gray_theme_primary_color);
        this.outlineColor = resources.getColor(R.color.chat_bubble_media_gray_theme_outline_color);
        this.plumColor = resources.getColor(R.color.flash_plum);
        this.highlightFilter = new PorterDuffColorFilter(this.plumColor, PorterDuff.Mode.SRC_ATOP);
        this.defaultFilter = new PorterDuffColorFilter(this.outlineColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void bindMedia(ChatMessageItem chatItem) {
        this.chatItem = chatItem;
        Resources resources = getResources();
        ChatMessageStatus messageStatus = chatItem.getStatus();
        List<String> recipientNames = resolveSenderNames(chatItem);
        // Example: an own message to three recipients, two of whom have profiles, shows "Name1,
        // Name2" and the OPENED icon and label. An incoming one hides this line with GONE (8).
        if (!chatItem.isFromSelf() || recipientNames.isEmpty()) {
            this.secondaryText.setVisibility(8);
        } else {
            messageStatus = ChatMessageStatus.OPENED;
            this.secondaryText.setText(TextUtils.join(", ", recipientNames));
            this.secondaryText.setVisibility(0);
        }
        // Own messages always get the gray border, whatever their status; others stay highlighted
        // in plum until OPENED or SEEN.
        if (chatItem.isFromSelf() || messageStatus == ChatMessageStatus.OPENED || messageStatus == ChatMessageStatus.SEEN) {
            applyDefaultBorder();
        } else {
            applyHighlightStyle();
        }
        bindDrawee(chatItem, this.avatar);
        Drawable iconDrawable = resources.getDrawable(messageStatus.iconRes);
        // mutate() gives this view its own drawable state, so tinting here does not change the
        // same icon drawn elsewhere. The tint follows the effective status, which is OPENED for
        // own rows with resolved names.
        iconDrawable.mutate().setColorFilter((messageStatus == ChatMessageStatus.NEW_MESSAGE || messageStatus == ChatMessageStatus.REPLAY) ? this.highlightFilter : this.defaultFilter);
        this.icon.setBackground(iconDrawable);
        this.messageText.setText(resources.getString(messageStatus.textRes));
    }

    private void applyDefaultBorder() {
        this.messageText.setTextColor(this.primaryColor);
        setBorderColor(this.outlineColor);
    }

    private void applyHighlightStyle() {
        this.messageText.setTextColor(this.plumColor);
        setBorderColor(this.plumColor);
    }

    private void setBorderColor(int color) {
        // The container must be a RelativeLayout with a GradientDrawable background; mutating
        // first keeps the 2dp stroke color local to this row.
        GradientDrawable containerBg = (GradientDrawable) ((RelativeLayout) this.container).getBackground().mutate();
        containerBg.setStroke(DensityUtils.dpToPx(2), color);
    }

    @Override
    public boolean performClick() {
        // Uses the stored item's own status, not the OPENED override from bindMedia, and needs a
        // prior bind to have set chatItem. Any other status swallows the click by returning false.
        ChatMessageStatus messageStatus = this.chatItem.getStatus();
        if (messageStatus == ChatMessageStatus.NEW_MESSAGE || messageStatus == ChatMessageStatus.REPLAY) {
            return super.performClick();
        }
        return false;
    }

    private List<String> resolveSenderNames(ChatMessageItem chatItem) {
        // Keeps recipient order and drops usernames with no profile, so the result may be shorter
        // than the input or empty.
        List<String> recipientUsernames = chatItem.getRecipientNames();
        List<String> displayNames = new ArrayList<>(recipientUsernames.size());
        for (String username : recipientUsernames) {
            SenderProfile profile = this.userDirectory.findProfile(username);
            if (profile != null) {
                displayNames.add(profile.getDisplayName());
            }
        }
        return displayNames;
    }

    @Override
    protected final void bindItem(ChatItem chatItem) {
        bindMedia((ChatMessageItem) chatItem);
    }
}
