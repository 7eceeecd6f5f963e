/*
 * Jackson-bound result of a login call: a success flag plus the same token, collection names and
 * identities as the account-info response, read through HasUserDataResponse. Unlike that response,
 * it has no fields for the employee and auto-friend flags, so both of those getters report false.
 * Unknown JSON keys are skipped.
 */
package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A response to a login request carrying the user's data. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements HasUserDataResponse {
  /**
   * Not part of HasUserDataResponse; it is read through isSuccess and stays false when the key is
   * absent.
   */
  private boolean success;

  /**
   * Each string stays null unless the JSON carries the key matching its setter, such as
   * accessToken or userID.
   */
  private String accessToken;
  private String eventsCollectionName;
  private String contactsCollectionName;
  private String groupsCollectionName;
  private String inboxCollectionName;
  private String userID;
  private String userName;
  private String name;
  private String facebookID;
  private String facebookName;

  public final boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  @Override
  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  @Override
  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  @Override
  public String getInboxCollectionName() {
    return inboxCollectionName;
  }

  public void setInboxCollectionName(String inboxCollectionName) {
    this.inboxCollectionName = inboxCollectionName;
  }

  @Override
  public String getContactsCollectionName() {
    return contactsCollectionName;
  }

  public void setContactsCollectionName(String contactsCollectionName) {
    this.contactsCollectionName = contactsCollectionName;
  }

  @Override
  public String getGroupsCollectionName() {
    return groupsCollectionName;
  }

  public void setGroupsCollectionName(String groupsCollectionName) {
    this.groupsCollectionName = groupsCollectionName;
  }

  @Override
  public String getEventsCollectionName() {
    return eventsCollectionName;
  }

  public void setEventsCollectionName(String eventsCollectionName) {
    this.eventsCollectionName = eventsCollectionName;
  }

  @Override
  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getFacebookID() {
    return facebookID;
  }

  public void setFacebookID(String facebookID) {
    this.facebookID = facebookID;
  }

  @Override
  public String getFacebookName() {
    return facebookName;
  }

  public void setFacebookName(String facebookName) {
    this.facebookName = facebookName;
  }

  @Override
  public final boolean isEmployee() {
    return false;
  }

  @Override
  public final boolean shouldAutoFriend() {
    return false;
  }

  /**
   * Accepts a value and discards it, so isEmployee still returns false after any call.
   */
  public void setEmployee(boolean isEmployee) {
    // Do nothing.
  }
}
