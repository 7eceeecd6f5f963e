/*
 * Shows a chat status row: the item's status text, plus an optional status icon tinted with the
 * timestamp color. A divider dot appears only alongside an icon. The sending icon is animated, and
 * these rows never handle clicks.
 */
package com.facebook.flash.app.chat.bubble;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.chat.ChatItem;
import com.facebook.flash.app.chat.StatusMessageItem;
import com.facebook.flash.app.view.util.BarVisibility;

public final class TimestampChatItemView extends BaseChatItemView {
    private final TextView dividerDot;
    private final ImageView statusIcon;
    private final PorterDuffColorFilter timestampFilter;
    private final TextView timestampText;

    public TimestampChatItemView(Context context) {
        super(context, R.layout.list_timestamp_item_chat, R.id.timestamp_container);
        this.timestampText = (TextView) findViewById(R.id.timestamp_text);
        this.statusIcon = (ImageView) findViewById(R.id.status_icon);
        this.dividerDot = (TextView) findViewById(R.id.text_divider_dot);
        this.timestampFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.chat_timestamp_color), PorterDuff.Mode.SRC_ATOP);
    }

    private void bindTimestamp(StatusMessageItem chatItem) {
        this.timestampText.setText(chatItem.getStatusText(getContext()));
        int iconResource = chatItem.getStatusIcon();
        // An icon value of -1 means no icon: the image is cleared and the dot removed with GONE
        // (8) rather than left visible (0) beside empty space.
        if (iconResource != -1) {
            Drawable iconDrawable = getResources().getDrawable(iconResource);
            iconDrawable.setColorFilter(this.timestampFilter);
            this.statusIcon.setImageDrawable(iconDrawable);
            this.dividerDot.setVisibility(0);
        } else {
            this.statusIcon.setImageDrawable(null);
            this.dividerDot.setVisibility(8);
        }
        // Any other icon, including none, clears the animation, so a row rebound from a sending
        // item stops animating.
        if (iconResource == R.drawable.ic_chat_sending_20) {
            BarVisibility.startAnimation(this.statusIcon);
        } else {
            this.statusIcon.clearAnimation();
        }
    }

    @Override
    public final boolean performClick() {
        // Always false, so click listeners are never triggered through performClick.
        return false;
    }

    @Override
    protected final void bindItem(ChatItem chatItem) {
        bindTimestamp((StatusMessageItem) chatItem);
    }
}
