package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The answer of story_viewers: for each requested story, the names of the users who saw it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryViewersResponse {

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class StoryViewers {
    @JsonProperty("story_id")
    public String storyId;
    @JsonProperty("viewers")
    public List<String> viewers;
  }

  @JsonProperty("story_viewers")
  public List<StoryViewers> storyViewers;
}
