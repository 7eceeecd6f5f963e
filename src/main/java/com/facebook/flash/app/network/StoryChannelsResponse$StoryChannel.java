/*
 * Jackson model for one story channel. Snake_case JSON names map to these public fields, and
 * unknown properties are ignored rather than failing the parse.
 */
package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryChannelsResponse$StoryChannel {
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
        // Only the id is shown, for example StoryChannel{id='42'}.
        return "StoryChannel{id='" + this.channelId + "'}";
    }
}
