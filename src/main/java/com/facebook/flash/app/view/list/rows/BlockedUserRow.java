/*
 * Shows one horizontal row in the blocked-users list, built from the block_list_row layout. The
 * constructor inflates the layout, sets the row's own size and orientation, and keeps the three
 * child views it needs. Each setter writes straight to one of those views, so the setters can be
 * called in any order, and called again when the row is reused.
 */
package com.facebook.flash.app.view.list.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;

/**
 * An item in the blocked list -- profile picture, name, and blocked/unblocked button
 */
public final class BlockedUserRow
    extends LinearLayout {

  private final ProfilePictureDrawee profilePic;
  private final TextView title;
  private final ImageView blockedButton;

  /**
   * The row asks its parent for full width and a height that wraps its content; this is separate
   * from the default params it gives its own children further down.
   */
  public BlockedUserRow(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.block_list_row, this);

    // Initialize view
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    setOrientation(HORIZONTAL);

    // Grab references to views contained in this group
    profilePic = (ProfilePictureDrawee) findViewById(R.id.profile_pic);
    title = (TextView) findViewById(R.id.primary_text);
    blockedButton = (ImageView) findViewById(R.id.blocked_button);
  }

  @Override
  protected final LinearLayout.LayoutParams generateDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelOffset(R.dimen.standard_list_item_height));
  }

  public final void setTitle(String titleText) {
    title.setText(titleText);
  }

  public final void setProfilePicture(String id, int profilePictureType) {
    profilePic.setImageByType(id, profilePictureType);
  }

  /**
   * True puts ic_redx_24 behind the button and false puts empty_option_circle there; only the
   * background changes, not the click handling.
   */
  public final void setBlocked(boolean isBlocked) {
    blockedButton
        .setBackgroundResource(isBlocked ? R.drawable.ic_redx_24 : R.drawable.empty_option_circle);
  }
}
