package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of story_blocked_users: the ids of the users who may not see the viewer's story.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryBlockedListResponse {
  @JsonProperty("blocked_ids")
  public String[] blockedIds;
}
