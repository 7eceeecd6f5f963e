/*
 * Builds a horizontal list row with a thumbnail loaded from a URL, a title, a description line,
 * and one button, from the image_text_two_button layout. The constructor looks up the views and
 * adds 8 dp of top padding to the row. Text and thumbnail setters write to one view each. The
 * button's look changes only through applyStyle, which calls private setters in a fixed order.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.flash.common.DensityUtils;

public final class ImageTextTwoButtonRow
    extends LinearLayout
    implements ButtonStyled {

  private final TextView title;
  private final TextView description;
  private final Button button;
  private final SimpleDraweeView thumbnail;

  public ImageTextTwoButtonRow(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.image_text_two_button, this, true);
    setOrientation(HORIZONTAL);
    // A plain image view loaded by URL, unlike the profile-picture rows, which load by id.
    thumbnail = (SimpleDraweeView) findViewById(R.id.thumbnail);
    title = (TextView) findViewById(R.id.primary_text);
    description = (TextView) findViewById(R.id.secondary_text);
    button = (Button) findViewById(R.id.primary_button);

    // Only the top gets padding (8 dp); left, right and bottom stay at 0.
    setPadding(0, DensityUtils.dpToPx(8), 0, 0);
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

  public final void setDescription(String descriptionText) {
    description.setText(descriptionText);
  }

  public final void setButtonClickListener(View.OnClickListener listener) {
    button.setOnClickListener(listener);
  }

  public final void setButtonTag(Object object) {
    button.setTag(object);
  }

  /**
   * The string is handed to the image view as a URI to load.
   */
  public final void setThumbnail(String url) {
    thumbnail.setImageURI(url);
  }

  /**
   * Disables the button during the restyle; the last call sets the requested state. For example,
   * enabled true goes false, then true.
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
   * The argument is a color resource id, resolved through resources.
   */
  private void setButtonTextColor(final int color) {
    button.setTextColor(getResources().getColor(color));
  }

  /**
   * The drawable goes on the left; 0 on the other sides means none, and a resource of 0 clears it.
   */
  private void setButtonDrawable(int resource) {
    button.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
  }

}
