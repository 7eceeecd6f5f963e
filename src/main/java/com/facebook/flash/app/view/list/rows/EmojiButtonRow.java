/*
 * Builds a horizontal list row with a title, an emoji, an emoji image, a profile or group picture,
 * and one button. It uses the same list_item_emoji_button layout as the configurable row, but the
 * constructor does no injection and applies no config-driven margins. Each setter writes to one or
 * two child views. applyStyle chains the button setters so a caller can restyle the button in one
 * call. Showing the profile picture hides the group picture, and showing the group picture hides
 * the profile picture.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.profilepic.GroupProfilePictureDrawee;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.app.view.text.EmojiTextView;

import java.util.List;

public final class EmojiButtonRow
    extends LinearLayout
    implements ButtonRowContent {

  private final TextView title;
  private final Button button;
  private final ProfilePictureDrawee profilePic;
  private final GroupProfilePictureDrawee groupPic;
  private final EmojiTextView emoji;
  private final ImageView emojiImage;

  public EmojiButtonRow(Context context) {
    super(context);
    // Passing true attaches the inflated views to this row; the lookups below depend on that.
    LayoutInflater.from(context).inflate(R.layout.list_item_emoji_button, this, true);
    setOrientation(HORIZONTAL);
    profilePic = (ProfilePictureDrawee) findViewById(R.id.profile_pic);
    groupPic = (GroupProfilePictureDrawee) findViewById(R.id.group_pic);
    title = (TextView) findViewById(R.id.primary_text);
    emoji = (EmojiTextView) findViewById(R.id.emoji);
    emojiImage = (ImageView) findViewById(R.id.emoji_image);
    button = (Button) findViewById(R.id.primary_button);
  }

  /**
   * Default for children added without params: full width and standard_list_item_height tall, as a
   * pixel offset.
   */
  @Override
  protected final LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelOffset(R.dimen.standard_list_item_height));
  }

  public final void setProfilePictureVisibility(int visibility) {
    profilePic.setVisibility(visibility);
  }

  public final void setTitle(String titleText) {
    title.setText(titleText);
  }

  public final void setButtonClickListener(View.OnClickListener listener) {
    button.setOnClickListener(listener);
  }

  public final void setButtonTag(Object object) {
    button.setTag(object);
  }

  /**
   * Loads the image by id and type, then hides the group picture, so only one of the two pictures
   * is visible.
   */
  public final void setProfilePicture(String id, int profilePictureType) {
    profilePic.setImageByType(id, profilePictureType);
    groupPic.setVisibility(View.GONE);
    profilePic.setVisibility(View.VISIBLE);
  }

  /**
   * Fills the group picture from the participants, shows it, and hides the single profile picture.
   */
  public final void setGroupPicture(List<ChatParticipant> participants) {
    groupPic.setParticipants(participants);
    groupPic.setVisibility(View.VISIBLE);
    profilePic.setVisibility(View.GONE);
  }

  @Override
  public final void setButtonText(int text) {
    button.setText(text);
  }

  private void setButtonState(boolean isEnabled) {
    button.setEnabled(isEnabled);
  }

  @Override
  public final void setButtonBackground(int background) {
    button.setBackgroundResource(background);
  }

  /**
   * Zero is never a valid resource id, so it clears the image; any other id is loaded as a
   * drawable.
   */
  public final void setEmojiImage(int resId) {
    if (resId == 0) {
      emojiImage.setImageDrawable(null);
    } else {
      emojiImage.setImageDrawable(getResources().getDrawable(resId));
    }
  }

  public final void setEmojiImageVisibility(int visible) {
    emojiImage.setVisibility(visible);
  }

  /**
   * The argument is a color resource id, resolved through resources before it is applied.
   */
  @Override
  public final void setButtonTextColor(final int color) {
    button.setTextColor(getResources().getColor(color));
  }

  @Override
  public final void setButtonVisibility(int visibility) {
    button.setVisibility(visibility);
  }

  /**
   * The drawable goes on the left and the other sides get 0 (none); a resource of 0 removes the
   * icon.
   */
  @Override
  public final void setButtonDrawable(int resource) {
    button.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
  }

  /**
   * The button is disabled while its text, background, drawable and color change, and the last
   * call sets the requested enabled state. For example, isEnabled true goes false, then true;
   * isEnabled false stays false.
   */
  public final void applyStyle(int textId, int backgroundId, boolean isEnabled, int textColorId,
                               int drawableId) {
    setButtonText(textId);
    setButtonBackground(backgroundId);
    setButtonState(false);
    setButtonDrawable(drawableId);
    setButtonTextColor(textColorId);
    setButtonState(isEnabled);
  }

  /**
   * Null or empty bytes hide the emoji; otherwise the view is made visible and then given the id
   * and bytes.
   */
  public final void setEmoji(int id, byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      emoji.setVisibility(View.GONE);
    } else {
      emoji.setVisibility(View.VISIBLE);
      emoji.setEmoji(id, bytes);
    }
  }

}
