package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The answer of public_story_channels: the public story channels near the viewer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryChannelsResponse {

  /** One channel, with the fields of the StoryChannelsResponse$StoryChannel file. */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class StoryChannel {
    @JsonProperty("channel_id")
    public String channelId;
    @JsonProperty("channel_name")
    public String channelName;
    @JsonProperty("thumbnail_image")
    public String thumbnailImage;
    @JsonProperty("num_post")
    public int numPosts;
    @JsonProperty("can_post")
    public boolean canPost;

    @Override
    public String toString() {
      return "StoryChannel{id='" + this.channelId + "'}";
    }
  }

  @JsonProperty("channels")
  public List<StoryChannel> channels;
}
