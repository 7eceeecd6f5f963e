/*
 * Shows a row with an icon, a title and a message, from the inbox_nux_row_layout layout. The
 * setters take resource ids and write straight to the views found in the constructor.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;

public final class InboxNuxRow
    extends LinearLayout {

  private TextView title;
  private TextView subtitle;
  private ImageView icon;

  public InboxNuxRow(Context context) {
    super(context, null);
    // Passing true attaches the layout's views to this row, so the lookups below find them.
    LayoutInflater.from(context).inflate(R.layout.inbox_nux_row_layout, this, true);
    icon = (ImageView) findViewById(R.id.nux_icon);
    title = (TextView) findViewById(R.id.nux_title);
    subtitle = (TextView) findViewById(R.id.nux_message);
  }

  public final void setTitle(int text) {
    title.setText(text);
  }

  public final void setSubtitle(int text) {
    subtitle.setText(text);
  }

  /**
   * The resource is set as the icon's background, not as its image.
   */
  public final void setIcon(int resid) {
    icon.setBackgroundResource(resid);
  }

}
