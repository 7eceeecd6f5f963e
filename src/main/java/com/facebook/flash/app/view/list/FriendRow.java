/*
 * Builds a friend row in code. It holds a 40dp profile picture, then a names column that takes the
 * spare width, then an action button and a chat and a flash image button. Rows start with only the
 * action button visible. Callers bind the names, the picture, the click listeners and the tags,
 * and set each button's look and visibility through the FriendRowContent setters. Text, colour and
 * drawable setters take resource ids and resolve them against the row's context.
 */
package com.facebook.flash.app.view.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.flash.common.DensityUtils;

/**
 * A friend in a list: picture, name and username, then either an action button (add, added, add
 * back) or chat and flash buttons.
 */
public class FriendRow extends LinearLayout implements FriendRowContent {
  private final ProfilePictureDrawee profilePic;
  private final TextView name;
  private final TextView username;
  private final Button button;
  private final ImageButton chatButton;
  private final ImageButton flashButton;

  public FriendRow(final Context context) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    final int padding = DensityUtils.dpToPx(16);
    setPadding(padding, DensityUtils.dpToPx(8), padding, DensityUtils.dpToPx(8));

    profilePic = new ProfilePictureDrawee(context);
    final int pictureSize = DensityUtils.dpToPx(40);
    final LayoutParams pictureParams = new LayoutParams(pictureSize, pictureSize);
    pictureParams.rightMargin = DensityUtils.dpToPx(12);
    addView(profilePic, pictureParams);

    final LinearLayout names = new LinearLayout(context);
    names.setOrientation(VERTICAL);
    name = new TextView(context);
    username = new TextView(context);
    names.addView(name);
    names.addView(username);
    // Width 0 with weight 1 gives the names column all the width left after the picture and
    // buttons, so a long name shrinks the column instead of pushing the buttons off the row.
    addView(names, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

    button = new Button(context);
    addView(button, new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    chatButton = new ImageButton(context);
    chatButton.setImageResource(android.R.drawable.sym_action_chat);
    chatButton.setBackground(null);
    addView(chatButton);

    flashButton = new ImageButton(context);
    flashButton.setImageResource(android.R.drawable.ic_menu_camera);
    flashButton.setBackground(null);
    addView(flashButton);

    // The chat and flash pair start hidden, so a new row shows only the action button until a
    // caller shows the pair.
    setChatFlashButtonVisibility(GONE);
  }

  /**
   * Shows the name, and the username under it when showUsername is set and it is not empty.
   */
  public void bindNames(final boolean showUsername, final String displayName, final String userName) {
    name.setText(displayName);
    // A null or empty username, or showUsername false, hides the line instead of leaving a blank
    // gap. For example, showUsername true with "" gives GONE. The text is also cleared, so a
    // reused row cannot keep a previous friend's username.
    final boolean hasUsername = showUsername && userName != null && userName.length() > 0;
    username.setText(hasUsername ? userName : null);
    username.setVisibility(hasUsername ? VISIBLE : GONE);
  }

  public void setProfilePicture(final String id, final int profilePictureType) {
    profilePic.setImageByType(id, profilePictureType);
  }

  public void setButtonOnClickListener(final View.OnClickListener listener) {
    button.setOnClickListener(listener);
  }

  public void setButtonTag(final Object tag) {
    button.setTag(tag);
  }

  public void setChatButtonOnClickListener(final View.OnClickListener listener) {
    chatButton.setOnClickListener(listener);
  }

  public void setFlashButtonOnClickListener(final View.OnClickListener listener) {
    flashButton.setOnClickListener(listener);
  }

  /** Both the chat and the flash button carry the tag. */
  public void setChatFlashTag(final Object tag) {
    chatButton.setTag(tag);
    flashButton.setTag(tag);
  }

  @Override
  public void setButtonText(final int text) {
    button.setText(text);
  }

  @Override
  public void setButtonBackground(final int background) {
    button.setBackgroundResource(background);
  }

  @Override
  public void setButtonTextColor(final int color) {
    // The argument is a colour resource id, not an ARGB value, so ContextCompat.getColor resolves
    // it first.
    button.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  @Override
  public void setButtonVisibility(final int visibility) {
    button.setVisibility(visibility);
  }

  @Override
  public void setButtonDrawable(final int drawable) {
    // The drawable goes in the left slot, and 0 there leaves the button with no compound
    // drawables.
    button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
  }

  @Override
  public void setChatFlashButtonVisibility(final int visibility) {
    chatButton.setVisibility(visibility);
    flashButton.setVisibility(visibility);
  }

  @Override
  public void setChatFlashColor(final int color) {
    final int tint = ContextCompat.getColor(getContext(), color);
    // SRC_ATOP tints only the icon's opaque pixels, so each icon keeps its shape and takes the new
    // colour.
    chatButton.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
    flashButton.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
  }
}
