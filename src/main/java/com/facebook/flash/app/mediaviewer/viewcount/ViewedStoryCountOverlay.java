package com.facebook.flash.app.mediaviewer.viewcount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.app.view.Refreshable;
import com.facebook.flash.app.view.SwipeDismisser;
import com.facebook.flash.app.view.media.LabelAdapter;
import com.facebook.flash.app.view.media.ViewedStoryRecyclerView;

import java.util.List;

@SuppressLint("AvoidSubclassingIssue")
/**
 * RecyclerView which manages displaying the users who viewed a given story, as well as a view counter
 */
public class ViewedStoryCountOverlay extends FrameLayout {
  // List adapter that handles populating recycler view with the correct view holders and labels
  private final LabelAdapter adapter;

  // The list of viewers who have viewed an individual story
  private ViewedStoryRecyclerView recyclerView;

  // The view counter at the bottom of the fragment
  private TextView viewCountText;

  // Text that's displayed when there's a network error
  private TextView errorText;

  // Progress bar that displays when the overlay is first being loaded and viewers are being fetched
  private ProgressBar progressBar;

  /**
   * Null until setOnSwipeToDismissListener is called. Both touch handlers dereference it directly,
   * so it must be set before the view receives touch events.
   */
  private SwipeDismisser swipeDismisser;

  public ViewedStoryCountOverlay(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    // Attaching to this FrameLayout has to happen before the findViewById calls below, which look
    // up the inflated children.
    LayoutInflater.from(context).inflate(R.layout.view_count_overlay, this, true);
    adapter = new LabelAdapter(context);

    recyclerView = (ViewedStoryRecyclerView) findViewById(R.id.story_view_overlay);
    viewCountText = (TextView) findViewById(R.id.view_count_text);
    errorText = (TextView) findViewById(R.id.network_error_text);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    recyclerView.setAdapter(adapter);
  }

  // Delegate method for setting the swipe dismisser for this fragment
  public void setOnSwipeToDismissListener(Refreshable refreshable) {
    swipeDismisser = new SwipeDismisser(this, refreshable);
  }


  // Used to set the contents of the recycler view
  public void setViewers(List<String> items) {
    // Set contents and UI state
    errorText.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    adapter.addItems(items);

    // The count is taken from this call's items only.
    int numViewers = items.size();
    // View count text needs to be pluralized
    String plural =
        getResources().getQuantityString(R.plurals.story_view_count, numViewers, numViewers);
    viewCountText.setText(plural);
  }

  /**
   * Loading and error states are mutually exclusive; each method hides the other view and leaves
   * the count text as is.
   */
  public final void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
    errorText.setVisibility(View.GONE);
  }

  public final void showError() {
    errorText.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A true result from the dismisser consumes the event; otherwise FrameLayout handles it.
    return swipeDismisser.handleTouchEvent(event) || super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning true here takes the gesture away from child views such as the recycler view, so
    // the swipe can dismiss from anywhere on the overlay.
    return swipeDismisser.interceptTouchEvent(event) || super.onInterceptTouchEvent(event);
  }
}
