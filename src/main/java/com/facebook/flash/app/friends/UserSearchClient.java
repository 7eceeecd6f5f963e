/*
 * Searches users by sending the query as the "username" parameter of a "users" fetch through
 * NetworkExecutor, returning a future of the parsed SearchResponse. A null query throws, because
 * ImmutableMap.of rejects null values.
 */
package com.facebook.flash.app.friends;

import com.facebook.flash.app.network.SearchResponse;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;

public class UserSearchClient {
  private final NetworkExecutor executor;

  public UserSearchClient(NetworkExecutor executor) {
    this.executor = executor;
  }

  public ListenableFuture<SearchResponse> searchUsers(String query) {
    return executor.fetchAsync("users", ImmutableMap.of("username", query), SearchResponse.class);
  }
}
