/*
 * Shows a dismissible overlay listing who viewed a story. newInstance stores the message id in the
 * arguments. onViewCreated injects dependencies, finds the overlay and starts loadViewers, which
 * shows the progress bar and submits a StoryViewersFetcher to the background executor. The
 * resulting future goes to the AppLifecycle loader together with a StoryViewersCallback that fills
 * the overlay or shows its error. onDestroyView cancels the loader's work.
 */
package com.facebook.flash.app.mediaviewer.viewcount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.network.StoryViewersResponse;
import com.facebook.flash.app.view.Refreshable;
import com.facebook.flash.app.view.navigation.Navigator;
import com.facebook.flash.app.view.navigation.NavigatorListener;
import com.facebook.flash.common.AppLifecycle;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Manages the modal that displays the list of users who have viewed a given story
 */
public class ViewCountFragment extends Navigator implements Refreshable {
  // Background executor that runs the viewers request
  @Background
  private ListeningExecutorService backgroundExecutor;

  // Network executor that hits the viewers endpoint
  NetworkExecutor networkExecutor;

  // Runs the viewers request and cancels it when the view is destroyed
  private AppLifecycle loader;

  /**
   * Read from the arguments in onViewCreated and passed to the fetcher as the story id.
   */
  private String messageId;

  ViewedStoryCountOverlay overlay;

  /**
   * Builds fragment with the specified arguments
   */
  public static ViewCountFragment newInstance(String messageId, NavigatorListener navigationCallback) {
    Bundle args = new Bundle();
    args.putString("message_id", messageId);
    ViewCountFragment viewCountFragment = new ViewCountFragment();
    viewCountFragment.setNavigatorListener(navigationCallback);
    viewCountFragment.setArguments(args);
    return viewCountFragment;
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_view_count, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before loadViewers, because loader and backgroundExecutor stay null until
    // injectDependencies sets them.
    InjectionRegistry.inject(ViewCountFragment.class, this);

    overlay = (ViewedStoryCountOverlay) view.findViewById(R.id.view_count_overlay);
    // Hands this fragment to the overlay as its Refreshable, so the swipe handler can reach
    // refresh, which finishes the fragment.
    overlay.setOnSwipeToDismissListener(this);
    messageId = getArguments().getString("message_id");
    loadViewers();
  }

  @Override
  public void onDestroyView() {
    // Cancels work started through loader before the view is torn down by super.
    loader.cancelAll();
    super.onDestroyView();
  }

  /**
   * Initializes the network request which gets all viewers of a given story
   */
  private void loadViewers() {
    overlay.showLoading();
    ListenableFuture<StoryViewersResponse> task =
        buildViewersRequest(messageId);
    // The callback reads fragment.overlay, which onViewCreated assigns before calling loadViewers.
    loader.execute("ViewCountOverlayFragment", task, new StoryViewersCallback(this));
  }

  private ListenableFuture<StoryViewersResponse> buildViewersRequest(String storyId) {
    return backgroundExecutor.submit(new StoryViewersFetcher(this, storyId));
  }

  /**
   * Sets the injected dependencies
   */
  static void injectDependencies(
      ViewCountFragment contextModel, NetworkExecutor networkExecutor, AppLifecycle loader,
      ListeningExecutorService backgroundExecutor) {
    contextModel.networkExecutor = networkExecutor;
    contextModel.loader = loader;
    contextModel.backgroundExecutor = backgroundExecutor;
  }

  @Override
  public final boolean isDismissible() {
    return true;
  }

  @Override
  public final int getDismissDirection() {
    return 0;
  }

  @Override
  public final void refresh() {
    // A refresh closes the fragment rather than reloading the viewers.
    finish();
  }
}
