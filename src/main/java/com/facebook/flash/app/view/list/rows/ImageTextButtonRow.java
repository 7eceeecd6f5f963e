/*
 * Builds a horizontal list row with a profile-picture thumbnail, a title, and one button, from the
 * image_text_button layout. The button's look is set only through applyStyle, which calls private
 * setters for text, background, enabled state, left drawable and text color. Visibility, click
 * listener and tag are separate public setters.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;

public final class ImageTextButtonRow
    extends LinearLayout
    implements ButtonStyled {

  private final TextView title;
  private final Button button;
  private final ProfilePictureDrawee thumbnail;

  /**
   * The thumbnail is looked up as a profile picture view, so setProfilePictureId can load it by
   * id.
   */
  public ImageTextButtonRow(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.image_text_button, this, true);
    setOrientation(HORIZONTAL);
    thumbnail = (ProfilePictureDrawee) findViewById(R.id.thumbnail);
    title = (TextView) findViewById(R.id.primary_text);
    button = (Button) findViewById(R.id.primary_button);
  }

  /**
   * Default for children added without params: full width and standard_list_item_height tall.
   */
  @Override
  protected final LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelOffset(R.dimen.standard_list_item_height));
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
   * Always loads the picture with type 0; callers pass only the id.
   */
  public final void setProfilePictureId(String id) {
    thumbnail.setImageByType(id, 0);
  }

  /**
   * The button is disabled while it is restyled, and the last call sets the requested state. With
   * enabled true the sequence is false, then true; with false it stays disabled.
   */
  @Override
  public final void applyStyle(int title, int background, boolean enabled, int textColor,
                               int drawable) {
    setButtonText(title);
    setButtonBackground(background);
    setButtonState(false);
    setButtonDrawable(drawable);
    setButtonTextColor(textColor);
    setButtonState(enabled);
  }

  private void setButtonText(int text) {
    button.setText(text);
  }

  private void setButtonState(boolean isEnabled) {
    button.setEnabled(isEnabled);
  }

  private void setButtonBackground(int background) {
    button.setBackgroundResource(background);
  }

  /**
   * The argument is a color resource id, looked up through resources.
   */
  private void setButtonTextColor(final int color) {
    button.setTextColor(getResources().getColor(color));
  }

  /**
   * Sets the drawable on the left only; 0 for the other sides means none, and 0 here clears the
   * icon.
   */
  private void setButtonDrawable(int resource) {
    button.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
  }

  public final void setButtonVisibility(int visibility) {
    button.setVisibility(visibility);
  }

}
