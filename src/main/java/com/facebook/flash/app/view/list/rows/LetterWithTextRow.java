/*
 * Shows a horizontal contact row in a selectable list. The constructor sets 16 dp of left padding,
 * inflates the letter_with_text layout, and gives the checkmark its drawable, which stays hidden
 * until showCheckmark. showCheckmark and hideCheckmark flip three things together: bold text,
 * checkmark visibility and the row's selected state. setContact fills only the name and shows the
 * picture; the picture itself comes from setProfilePicture.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.app.view.text.EmojiTextView;
import com.facebook.flash.common.DensityUtils;
import com.facebook.flash.omnistore.syncprotocol.Contact;

/**
 * A row with a letter, a name, a profile picture, an emoji and a checkmark shown when selected.
 */
public final class LetterWithTextRow
    extends LinearLayout {

  private TextView letter;
  private TextView primaryText;
  private EmojiTextView emoji;
  private ImageView checkmark;
  private ProfilePictureDrawee profilePic;

  public LetterWithTextRow(Context context) {
    super(context);

    // Initialize view
    setOrientation(HORIZONTAL);
    // Only the left side gets padding, 16 dp; top, right and bottom stay at 0.
    setPadding(DensityUtils.dpToPx(16), 0, 0, 0);
    LayoutInflater.from(context).inflate(R.layout.letter_with_text, this);

    // Grab references to views contained in this group
    profilePic = (ProfilePictureDrawee) findViewById(R.id.profile_pic);
    letter = (TextView) findViewById(R.id.letter_text);
    primaryText = (TextView) findViewById(R.id.primary_text);
    emoji = (EmojiTextView) findViewById(R.id.emoji);
    checkmark = (ImageView) findViewById(R.id.checkmark);
    // The checkmark drawable is set once here; the show and hide methods later change only its
    // visibility.
    checkmark.setBackground(getResources().getDrawable(R.drawable.ic_chat_check_purple_20));
  }

  /**
   * Default for children added without params: full width and standard_list_item_height tall.
   */
  @Override
  protected final LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelOffset(R.dimen.standard_list_item_height));
  }

  /**
   * Makes the letter visible before setting its text, in case the layout starts it hidden.
   */
  public final void setLetter(String letterText) {
    letter.setVisibility(VISIBLE);
    letter.setText(letterText);
  }

  public final void setPrimaryText(String primary) {
    primaryText.setText(primary);
  }

  public final void setProfilePicture(String id, int profilePictureType) {
    profilePic.setImageByType(id, profilePictureType);
  }

  /**
   * Despite the parameter name, the argument is resolved as a color resource id.
   */
  public final void setLetterTextColor(int styleResourceId) {
    letter.setTextColor(getResources().getColor(styleResourceId));
  }

  public final void setEmoji(int id, byte[] bytes) {
    emoji.setEmoji(id, bytes);
  }

  public final void setProfilePictureVisibility(int visibility) {
    profilePic.setVisibility(visibility);
  }

  /**
   * Bold text, a visible checkmark and selected true are set together; hideCheckmark undoes all
   * three.
   */
  public final void showCheckmark() {
    primaryText.setTypeface(null, Typeface.BOLD);
    checkmark.setVisibility(VISIBLE);
    setSelected(true);
  }

  /**
   * Removes the checkmark from the layout entirely with GONE and turns the bold text and selected
   * state off.
   */
  public final void hideCheckmark() {
    primaryText.setTypeface(null, Typeface.NORMAL);
    checkmark.setVisibility(GONE);
    setSelected(false);
  }

  /**
   * Sets the name and shows the picture view, but loads no image; call setProfilePicture for that.
   */
  public final void setContact(Contact contact) {
    setPrimaryText(contact.name());
    setProfilePictureVisibility(VISIBLE);
  }
}
