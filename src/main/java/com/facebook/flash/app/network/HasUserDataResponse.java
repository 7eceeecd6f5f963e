/*
 * Common read-only view of user-data responses, implemented by both the login and account-info
 * responses, so callers can consume either through the same getters.
 */
package com.facebook.flash.app.network;

public interface HasUserDataResponse {

  String getAccessToken();

  String getContactsCollectionName();

  String getEventsCollectionName();

  String getFacebookID();

  String getFacebookName();

  String getGroupsCollectionName();

  String getInboxCollectionName();

  String getName();

  String getUserID();

  String getUserName();

  boolean isEmployee();

  boolean shouldAutoFriend();
}
