package com.facebook.flash.app.data.model;

import java.util.List;

/**
 * What a chat thread is with: a contact (ContactThreadItem) or a group (GroupThreadItem).
 */
public interface ThreadItem {

  String getId();

  String getName();

  List<ChatParticipant> getParticipants();
}
