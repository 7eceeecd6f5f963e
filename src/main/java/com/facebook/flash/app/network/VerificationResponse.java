package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer of verify_code: the phone number, encrypted by the server, that login then carries
 * as proof that the phone was verified.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerificationResponse {
  @JsonProperty("enc_phone_number")
  private String encPhoneNumber;

  public String getEnc_phone_number() {
    return encPhoneNumber;
  }
}
