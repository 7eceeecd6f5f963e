package com.facebook.flash.omnistore.client;

import org.json.JSONObject;

/**
 * Callback for the result of the OmnistoreClient create group request.
 */
public interface ClientCallback {

  void onSuccess(JSONObject result);

  /**
   * Carries no reason, so parse errors and server failures look the same.
   */
  void onFailure();
}
