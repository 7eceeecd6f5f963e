package com.facebook.flash.app.friends;

import com.facebook.flash.app.network.SearchResponse;
import com.facebook.flash.service.network.NetworkExecutor;
import com.google.a.c.cf;
import com.google.a.g.a.ag;

public class UserSearchClient {
  private final NetworkExecutor executor;

  /**
   * All requests go through the given executor.
   */
  public UserSearchClient(NetworkExecutor executor) {
    this.executor = executor;
  }

  /**
   * Returns right away. The query is sent as is, under the "username" key, to "users".
   */
  public ag<SearchResponse> searchUsers(String query) {
    return executor.fetchAsync("users", cf.b("username", query), SearchResponse.class);
  }
}
