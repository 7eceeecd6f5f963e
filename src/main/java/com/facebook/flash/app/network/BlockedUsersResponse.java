package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of blocked_users: the users the viewer blocked, as three parallel arrays.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlockedUsersResponse {
  @JsonProperty("user_ids")
  private String[] userIds;
  @JsonProperty("user_names")
  private String[] userNames;
  @JsonProperty("user_usernames")
  private String[] userUsernames;

  public String[] getUser_ids() {
    return userIds;
  }

  public String[] getUser_names() {
    return userNames;
  }

  public String[] getUser_usernames() {
    return userUsernames;
  }
}
