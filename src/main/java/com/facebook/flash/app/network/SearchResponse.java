package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of users: the users whose username starts with the query.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse {
  @JsonProperty("data")
  private SearchUserResponse[] data;

  public SearchUserResponse[] getData() {
    return data;
  }
}
