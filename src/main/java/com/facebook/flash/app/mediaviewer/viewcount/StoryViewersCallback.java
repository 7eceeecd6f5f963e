package com.facebook.flash.app.mediaviewer.viewcount;

import com.facebook.flash.app.network.StoryViewersResponse;
import com.facebook.flash.common.ApiCallback;

/**
 * API Callback for the story viewers network request
 */
final class StoryViewersCallback extends ApiCallback {

  final ViewCountFragment fragment;

  StoryViewersCallback(final ViewCountFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onSuccess(Object response) {
    // The task built in ViewCountFragment yields a StoryViewersResponse, which this cast depends
    // on.
    handleResponse((StoryViewersResponse) response);
  }

  private void handleResponse(StoryViewersResponse response) {
    // With null storyViewers nothing is updated, so the loading indicator from showLoading stays
    // visible.
    if (response.storyViewers != null) {
      // Only the viewers of the first story in the response are shown
      fragment.overlay.setViewers(response.storyViewers.get(0).viewers);
    }
  }

  @Override
  protected final void onFailure(Throwable error) {
    fragment.overlay.showError();
  }
}
