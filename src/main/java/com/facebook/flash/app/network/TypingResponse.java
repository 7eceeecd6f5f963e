/*
 * Carries only the success flag; other keys are ignored, and a missing flag reads false.
 */
package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of send_typing_push_notif.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypingResponse {
  @JsonProperty("success")
  public boolean success;
}
