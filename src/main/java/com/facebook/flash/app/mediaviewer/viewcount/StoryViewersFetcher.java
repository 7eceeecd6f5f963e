package com.facebook.flash.app.mediaviewer.viewcount;

import com.facebook.flash.app.network.StoryViewersResponse;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.a.c.ca;
import com.google.a.c.cf;
import com.google.a.c.cg;

import java.util.concurrent.Callable;

/**
 * Callable that fetches the story viewers for a given story
 */
final class StoryViewersFetcher implements Callable {
  final ViewCountFragment fragment;
  final String storyId;

  StoryViewersFetcher(final ViewCountFragment fragment, String storyId) {
    this.fragment = fragment;
    this.storyId = storyId;
  }

  @Override
  public final Object call() {
    return fetchStoryViewers();
  }

  private StoryViewersResponse fetchStoryViewers() {
    cg requestBuilder = cf.f();
    // Parameter values go into the request as strings, so the count is sent as "100".
    requestBuilder.a("num_results", "100");
    // The request carries a one-element list holding just this story id.
    NetworkExecutor.putListParam(requestBuilder, "story_ids", ca.a(storyId));
    return fragment.networkExecutor.execute(
        "story_viewers", requestBuilder.a(), StoryViewersResponse.class);
  }
}
