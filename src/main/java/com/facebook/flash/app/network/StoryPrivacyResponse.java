/*
 * Jackson model holding only the story_privacy string, with other properties ignored.
 */
package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryPrivacyResponse {
    @JsonProperty("story_privacy")
    public String storyPrivacy;
}
