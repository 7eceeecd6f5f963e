/*
 * Runs on a background executor to request the viewers of one story. call builds a parameter map
 * and sends it through the fragment's network executor. An IOException from the request propagates
 * out of call, which fails the future that ViewCountFragment hands to its loader.
 */
package com.facebook.flash.app.mediaviewer.viewcount;

import com.facebook.flash.app.network.StoryViewersResponse;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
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
  public final Object call() throws IOException {
    return fetchStoryViewers();
  }

  private StoryViewersResponse fetchStoryViewers() throws IOException {
    ImmutableMap.Builder<String, String> requestBuilder = ImmutableMap.builder();
    // The result count is sent as the string "100" because every map value is a String.
    requestBuilder.put("num_results", "100");
    NetworkExecutor.putIndexedValues(requestBuilder, "story_ids", ImmutableList.of(storyId));
    // networkExecutor is read from the fragment only when call runs, so injection must already
    // have happened.
    return fragment.networkExecutor.fetch(
        "story_viewers", requestBuilder.build(), StoryViewersResponse.class);
  }
}
