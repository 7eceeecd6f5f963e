/*
 * Jackson-bound holder for a user's data: the access token, the events, contacts, groups and inbox
 * collection names, user and facebookID identities and names, and the is_employee and
 * should_autofriend flags. Jackson fills it through the setters, and callers read it through
 * HasUserDataResponse. JSON keys with no matching property are skipped instead of failing
 * deserialization.
 */
package com.facebook.flash.app.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A response containing the user's data and Facebook account information. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookInfoResponse implements HasUserDataResponse {

  private String accessToken;
  private String eventsCollectionName;
  private String contactsCollectionName;
  private String groupsCollectionName;
  private String inboxCollectionName;
  private String facebookID;
  private String facebookName;
  /**
   * Bound to the snake_case key is_employee; Jackson's default camel-case name would not match
   * that key.
   */
  @JsonProperty("is_employee")
  private boolean isEmployee;
  private String userID;
  private String userName;
  private String name;

  /**
   * Read from should_autofriend; an absent key leaves it false.
   */
  @JsonProperty("should_autofriend")
  private boolean shouldAutoFriend;

  @Override
  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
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
  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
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
    return isEmployee;
  }

  public void setIsEmployee(boolean isEmployee) {
    this.isEmployee = isEmployee;
  }

  @Override
  public final boolean shouldAutoFriend() {
    return shouldAutoFriend;
  }

  public void setShouldAutoFriend(boolean shouldAutoFriend) {
    this.shouldAutoFriend = shouldAutoFriend;
  }
}
