/*
 * Builds a horizontal list row with a title, an emoji, an emoji image, a single profile or group
 * picture, and one button, whose look can change with a config flag. The constructor runs
 * injection first, because the config field it reads for the smallRow check is set only through
 * setConfig, which EmojiButtonRowBinder calls. After the views are looked up, the remaining
 * methods write straight to one or two child views. The profile and group pictures take turns:
 * setting either one hides the other.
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
import com.facebook.flash.common.DensityUtils;
import com.facebook.inject.InjectionRegistry;
import com.facebook.mobileconfig.core.MobileConfig;

import java.util.List;

public class ConfigurableEmojiButtonRow
    extends LinearLayout
    implements ButtonRowContent {

  /**
   * Stays null until setConfig runs; the constructor reads it, so injection has to happen before
   * the smallRow check.
   */
  private MobileConfig config;
  private final TextView title;
  private final Button button;
  private final ProfilePictureDrawee profilePic;
  private final GroupProfilePictureDrawee groupPic;
  private final EmojiTextView emoji;
  private final ImageView emojiImage;

  /**
   * Static hook that lets the binder, which lives in the same package, fill the private config
   * field from outside.
   */
  static void setConfig(ConfigurableEmojiButtonRow row, MobileConfig config) {
    row.config = config;
  }

  public ConfigurableEmojiButtonRow(Context context) {
    super(context);
    InjectionRegistry.inject(ConfigurableEmojiButtonRow.class, this);
    // Passing true attaches the inflated views to this row, so the findViewById lookups below find
    // them.
    LayoutInflater.from(context).inflate(R.layout.list_item_emoji_button, this, true);
    setOrientation(HORIZONTAL);
    profilePic = (ProfilePictureDrawee) findViewById(R.id.profile_pic);
    groupPic = (GroupProfilePictureDrawee) findViewById(R.id.group_pic);
    title = (TextView) findViewById(R.id.primary_text);
    emoji = (EmojiTextView) findViewById(R.id.emoji);
    emojiImage = (ImageView) findViewById(R.id.emoji_image);
    button = (Button) findViewById(R.id.primary_button);

    // When the smallRow flag is on, the picture gets 12 dp of margin on the left and right and 4
    // dp on the top and bottom. The params object is changed in place, so the new margins apply to
    // the layout params the picture already holds.
    if (config.getBoolean(NuxExperimentParams.smallRow)) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profilePic.getLayoutParams();
      params.setMargins(
          DensityUtils.dpToPx(12),
          DensityUtils.dpToPx(4),
          DensityUtils.dpToPx(12),
          DensityUtils.dpToPx(4));
    }
  }

  /**
   * The platform uses these params for children added without their own: full width and
   * standard_list_item_height tall.
   */
  @Override
  protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelOffset(R.dimen.standard_list_item_height));
  }

  public void setProfilePictureVisibility(int visibility) {
    profilePic.setVisibility(visibility);
  }

  public void setTitle(String titleText) {
    title.setText(titleText);
  }

  public void setButtonClickListener(View.OnClickListener listener) {
    button.setOnClickListener(listener);
  }

  public void setButtonTag(Object object) {
    button.setTag(object);
  }

  /**
   * After loading the image by id and type, it hides the group picture, so only one picture shows
   * at a time.
   */
  public final void setProfilePicture(String id, int profilePictureType) {
    profilePic.setImageByType(id, profilePictureType);
    groupPic.setVisibility(View.GONE);
    profilePic.setVisibility(View.VISIBLE);
  }

  /**
   * The reverse of setProfilePicture: it shows the group picture built from the participants and
   * hides the single picture.
   */
  public void setGroupPicture(List<ChatParticipant> participants) {
    groupPic.setParticipants(participants);
    groupPic.setVisibility(View.VISIBLE);
    profilePic.setVisibility(View.GONE);
  }

  @Override
  public void setButtonText(int text) {
    button.setText(text);
  }

  private void setButtonState(boolean isEnabled) {
    button.setEnabled(isEnabled);
  }

  @Override
  public void setButtonBackground(int background) {
    button.setBackgroundResource(background);
  }

  /**
   * Zero is not a valid resource id on Android, so zero clears the image instead of looking up a
   * drawable.
   */
  public void setEmojiImage(int resId) {
    if (resId == 0) {
      emojiImage.setImageDrawable(null);
    } else {
      emojiImage.setImageDrawable(getResources().getDrawable(resId));
    }
  }

  public void setEmojiImageVisibility(int visible) {
    emojiImage.setVisibility(visible);
  }

  /**
   * The argument is a color resource id, resolved through resources, not a packed color value.
   */
  @Override
  public void setButtonTextColor(final int color) {
    button.setTextColor(getResources().getColor(color));
  }

  @Override
  public void setButtonVisibility(int visibility) {
    button.setVisibility(visibility);
  }

  /**
   * The resource goes on the left side and the other three sides get 0, meaning no drawable;
   * passing 0 removes the left icon.
   */
  @Override
  public void setButtonDrawable(int resource) {
    button.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
  }

  /**
   * Null or empty bytes hide the emoji view and skip loading. Otherwise the view is shown first
   * and then given the id and bytes.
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
