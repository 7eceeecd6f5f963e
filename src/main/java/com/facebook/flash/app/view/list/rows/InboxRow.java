/*
 * Shows one inbox conversation as a two-line row: a title, a subtitle that cycles through texts,
 * an emoji, a profile or group picture, and a thumbnail that also works as a tappable action
 * button. setThumbnailImage stores the animated flag and calls updateAnimation to start or clear
 * the thumbnail animation. onDetachedFromWindow clears the animation when the row leaves the
 * window. The profile and group pictures take turns, so setting one hides the other.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.profilepic.GroupProfilePictureDrawee;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.app.view.text.EmojiTextView;
import com.facebook.flash.app.view.widget.PromptTextSwitcher;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class InboxRow
    extends LinearLayout {

  private final TextView title;
  private final PromptTextSwitcher subtitle;
  private final ImageView thumbnail;
  private EmojiTextView emoji;
  private final ProfilePictureDrawee profilePic;
  private final GroupProfilePictureDrawee groupPic;
  /**
   * Set by setThumbnailImage; it tells updateAnimation whether the thumbnail should animate.
   */
  private boolean animated;

  public InboxRow(Context context) {
    // The recyclerItemStyle theme attribute supplies this row's default style.
    super(context, null, R.attr.recyclerItemStyle);
    LayoutInflater.from(context).inflate(R.layout.inbox_row_layout, this, true);

    thumbnail = (ImageView) findViewById(R.id.primary_image);
    title = (TextView) findViewById(R.id.primary_text);
    subtitle = (PromptTextSwitcher) findViewById(R.id.secondary_text);
    emoji = (EmojiTextView) findViewById(R.id.emoji);
    profilePic = (ProfilePictureDrawee) findViewById(R.id.profile_pic);
    groupPic = (GroupProfilePictureDrawee) findViewById(R.id.group_pic);
  }

  /**
   * Uses two_line_list_item_height for the two text lines, as a pixel size, so fractions round
   * rather than truncate.
   */
  @Override
  protected final LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.two_line_list_item_height));
  }

  @Override
  protected final void onDetachedFromWindow() {
    thumbnail.clearAnimation();
    super.onDetachedFromWindow();
  }

  public final void setTitle(String titleText) {
    title.setText(titleText);
  }

  /**
   * Cycles through the text resources, one every 3000 ms.
   */
  public final void setSubtitle(int[] resources) {
    subtitle.cycleTextResources(resources, 3000L,
        TimeUnit.MILLISECONDS);
  }

  /**
   * Same cycle as the resource version, 3000 ms per item, but with plain strings.
   */
  public final void setSubtitle(String[] strings) {
    subtitle.cycleTexts(strings, 3000L,
        TimeUnit.MILLISECONDS);
  }

  /**
   * Replaces the image and then applies the animated flag. Calling it with false stops an
   * animation that a previous call started.
   */
  public final void setThumbnailImage(int resource, boolean animated) {
    thumbnail.setImageDrawable(getResources().getDrawable(resource));
    this.animated = animated;
    updateAnimation();
  }

  public final void setImageBackground(int resource) {
    thumbnail.setBackgroundResource(resource);
  }

  /**
   * Loads two image ids into the single picture, shows it, and hides the group picture.
   */
  public final void setProfilePicture(String id, String secondaryId) {
    profilePic.setImageUrls(id, secondaryId);
    profilePic.setVisibility(View.VISIBLE);
    groupPic.setVisibility(View.GONE);
  }

  /**
   * Hides the single picture, shows the group picture, then fills it from the participants.
   */
  public final void setGroupProfilePictureId(List<ChatParticipant> participants) {
    profilePic.setVisibility(View.GONE);
    groupPic.setVisibility(View.VISIBLE);
    groupPic.setParticipants(participants);
  }

  public final void setImageVisibility(int visibility) {
    thumbnail.setVisibility(visibility);
  }

  public final View getThumbnailView() {
    return thumbnail;
  }

  /**
   * The thumbnail doubles as the action button, so the tag and the click listener are both set on
   * it.
   */
  public final void setActionButtonTag(final Object tag) {
    thumbnail.setTag(tag);
  }

  public final void setActionButtonClickListener(final OnClickListener clickListener) {
    thumbnail.setOnClickListener(clickListener);
  }

  public final void setEmojiVisibility(int visible) {
    emoji.setVisibility(visible);
  }

  /**
   * Unlike the button rows, this does not change visibility; that is controlled separately by
   * setEmojiVisibility.
   */
  public final void setEmoji(int id, byte[] bytes) {
    emoji.setEmoji(id, bytes);
  }

  /**
   * Title and subtitle always switch together between the bold and the regular default typeface.
   */
  public final void setTextBold(boolean isBold) {
    if (isBold) {
      title.setTypeface(Typeface.DEFAULT_BOLD);
      subtitle.setTypeface(Typeface.DEFAULT_BOLD);
    } else {
      title.setTypeface(Typeface.DEFAULT);
      subtitle.setTypeface(Typeface.DEFAULT);
    }
  }

  /**
   * Takes a color value, not a resource id, and passes it straight to the subtitle.
   */
  public final void setSecondaryTextColor(int color) {
    subtitle.setTextColor(color);
  }

  /**
   * Starts the shared BarVisibility animation on the thumbnail when animated is true; otherwise it
   * clears any running animation.
   */
  private void updateAnimation() {
    if (animated) {
      BarVisibility.startAnimation(thumbnail);
    } else {
      thumbnail.clearAnimation();
    }
  }
}
