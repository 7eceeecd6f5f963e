package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.R;

/**
 * Shows a row with a title, a subtitle and a close button from the title_subtitle_image layout.
 * Because it extends FrameLayout, its direct children stack on top of each other rather than
 * lining up in a row. The constructor looks up the three views, and the setters write to them
 * directly.
 */
public final class TitleSubtitleImageRow
    extends FrameLayout {

  private final TextView title;
  private final TextView subtitle;
  private final ImageButton closeButton;

  public TitleSubtitleImageRow(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.title_subtitle_image, this, true);
    title = (TextView) findViewById(R.id.title);
    subtitle = (TextView) findViewById(R.id.subtitle);
    closeButton = (ImageButton) findViewById(R.id.x_out);
  }

  /**
   * Default for children added without params: full width and standard_list_item_height tall, as a
   * rounded pixel size.
   */
  @Override
  protected final FrameLayout.LayoutParams generateDefaultLayoutParams() {
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.standard_list_item_height));
  }

  public final void setTitle(String titleText) {
    title.setText(titleText);
  }

  public final void setSubtitle(String subTitle) {
    subtitle.setText(subTitle);
  }

  /**
   * The listener goes on the close button found under the x_out id, the only clickable part this
   * row exposes.
   */
  public final void setImageButtonClickListener(View.OnClickListener listener) {
    closeButton.setOnClickListener(listener);
  }
}
