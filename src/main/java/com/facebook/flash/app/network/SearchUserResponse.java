/*
 * Holds one search hit as Jackson reads it: private fields are filled through their @JsonProperty
 * names and read back through plain getters, and a key the answer leaves out stays null.
 */
package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One user found by a search, with the viewer's friendship to them ("NONE", "OUTGOING",
 * "INCOMING", "FRIENDS").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchUserResponse {
  @JsonProperty("id")
  private String id;
  @JsonProperty("username")
  private String username;
  @JsonProperty("name")
  private String name;
  @JsonProperty("facebook_id")
  private String facebookId;
  /**
   * Kept as the server's raw string and never parsed, so callers compare it against the four
   * values above.
   */
  @JsonProperty("friendship")
  private String friendship;

  public String getId() {
    return id;
  }

  public String getUsername() {
    return username;
  }

  public String getName() {
    return name;
  }

  public String getFacebook_id() {
    return facebookId;
  }

  public String getFriendship() {
    return friendship;
  }
}
