package com.facebook.flash.service.network;

import com.facebook.http.protocol.ApiException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Singleton;

/**
 * Looks at an API answer before it is mapped. An answer of the form
 * {"error": {"code": 100, "message": "...", "error_user_title": "...", "error_user_msg": "..."}}
 * is the server refusing the request, and is raised as an {@link ApiException}. Any other body,
 * JSON or not, passes; the caller's mapping decides whether it fits.
 */
@Singleton
public class ApiResponseChecker {
  private final ObjectMapper mapper;

  public ApiResponseChecker(ObjectMapper mapper) {
    this.mapper = mapper;
  }

  public final void check(String response) throws IOException {
    if (response == null) {
      throw new IOException("Empty response");
    }
    JsonNode root;
    try {
      root = mapper.readTree(response);
    } catch (JsonProcessingException e) {
      return;
    }
    if (root == null || !root.isObject()) {
      return;
    }
    JsonNode error = root.get("error");
    if (error == null || error.isNull()) {
      return;
    }
    if (!error.isObject()) {
      throw new ApiException(-1, error.asText());
    }
    throw new ApiException(
        error.path("code").asInt(-1),
        error.path("message").asText(null),
        textOrNull(error, "error_user_title"),
        textOrNull(error, "error_user_msg"));
  }

  private static String textOrNull(JsonNode node, String field) {
    JsonNode value = node.get(field);
    return value == null || value.isNull() ? null : value.asText();
  }
}
