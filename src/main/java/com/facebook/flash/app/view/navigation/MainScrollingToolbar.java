/*
 * Stacks a toolbar above an optional accessory view in a vertical layout inflated from
 * R.layout.fragment_toolbar. The accessory container starts hidden. setAccessoryView swaps its
 * content and shows or hides it, and setAccessoryViewVisible toggles it only once a view has been
 * set.
 */
package com.facebook.flash.app.view.navigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainScrollingToolbar extends LinearLayout {

  private MainToolbar toolbar;
  private View accessoryView;
  private FrameLayout accessoryContainer;

  public MainScrollingToolbar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);

    LayoutInflater.from(context).inflate(R.layout.fragment_toolbar, this, true);
    toolbar = (MainToolbar) findViewById(R.id.fragment_toolbar);
    accessoryContainer = (FrameLayout) findViewById(R.id.accessory_view_container);
    accessoryContainer.setVisibility(View.GONE);
  }

  public void setAccessoryView(final View v) {
    // Any earlier accessory is removed first, so the container holds at most one; passing null
    // hides the container and drops its background.
    accessoryContainer.removeAllViews();
    accessoryView = v;

    if (accessoryView != null) {
      final Drawable bg = getResources().getDrawable(R.drawable.top_bottom);
      accessoryContainer.setBackground(bg);
      accessoryContainer.addView(accessoryView);
      accessoryContainer.setVisibility(View.VISIBLE);
    } else {
      accessoryContainer.setBackground(null);
      accessoryContainer.setVisibility(View.GONE);
    }
  }

  public void setAccessoryViewVisible(final boolean visible) {
    // With no accessory view set, the container stays hidden whatever is requested.
    if (accessoryView != null) {
      accessoryContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public Toolbar getToolbar() {
    return toolbar;
  }
}
