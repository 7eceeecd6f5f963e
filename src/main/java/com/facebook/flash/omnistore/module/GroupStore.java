/*
 * Stores Group records in the "flash_groups" collection. getGroups decodes every row; rows that
 * throw IndexOutOfBoundsException are deleted at once and logged. createGroup and saveGroup
 * serialize a group together with a member set through ContactSerializer, decode the bytes back
 * into a Group, and save them on the caller's thread. They key each group by its id, with the
 * title as the second key argument.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.omnistore.CollectionStore;
import com.facebook.flash.omnistore.OmnistoreManager;
import com.facebook.flash.omnistore.serialization.ContactSerializer;
import com.facebook.flash.omnistore.model.GroupMember;
import com.facebook.flash.omnistore.syncprotocol.Group;
import com.facebook.omnistore.Collection.SortDirection;
import com.facebook.omnistore.Cursor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@javax.inject.Singleton
public class GroupStore extends CollectionStore<Group> {
  private static final String TAG = GroupStore.class.getSimpleName();
  private final FlashEventLogger analytics;

  public GroupStore(
      OmnistoreManager omnistoreClient,
      AccountManager appConfig,
      FlashEventLogger analytics) {
    super(omnistoreClient, appConfig);
    this.analytics = analytics;
  }

  // Overload used by the generated provider; the trailing byte is ignored.
  public GroupStore(
      OmnistoreManager omnistoreClient,
      AccountManager appConfig,
      FlashEventLogger analytics,
      byte ignored) {
    super(omnistoreClient, appConfig);
    this.analytics = analytics;
  }

  @Override
  public final String getCollectionName() {
    return "flash_groups";
  }

  public final List<Group> getGroups() {
    // At most 10000 rows, in ascending order.
    Cursor c = getCollection().query("", 10000, SortDirection.ASCENDING);
    List<Group> groups = new ArrayList<Group>();
    while (c.step()) {
      String key = c.getPrimaryKey();
      ByteBuffer bb = c.getBlob();
      try {
        Group dbObject = Group.getRootAsGroup(bb, new Group());
        if (dbObject != null) {
          groups.add(dbObject);
        }
      } catch (IndexOutOfBoundsException e) {
        deleteGroup(key);
        Logger.logError(GroupStore.class, "failed to parse group", e);
      }
    }
    c.close();

    return groups;
  }

  /**
   * The stored key is read back from the decoded group, so it is whatever serializeGroup wrote
   * from brideId; the returned Group is backed by the same bytes that were saved.
   */
  public final Group createGroup(String brideId, String groupName, Set<GroupMember> members) {
    ByteBuffer bb = ByteBuffer.wrap(ContactSerializer.serializeGroup(brideId, groupName, members));
    Group newGroup = Group.getRootAsGroup(bb, new Group());

    String id = newGroup.id();
    String title = newGroup.title();
    // Saves the array backing the decoded group's buffer, which is the serialized output wrapped
    // above.
    getCollection().saveObject(newGroup.id(), newGroup.title(), newGroup.getByteBuffer().array());
    return newGroup;
  }

  public final void deleteGroup(String id) {
    getCollection().deleteObject(id);
  }

  /**
   * Only the id and title are taken from group; the membership written comes from the members
   * argument.
   */
  public final void saveGroup(Group group, Set<GroupMember> members) {
    ByteBuffer bb = ByteBuffer.wrap(
        ContactSerializer.serializeGroup(group.id(), group.title(), members));
    Group newGroup = Group.getRootAsGroup(bb, new Group());
    String groupTitle = group.title();
    getCollection().saveObject(group.id(), groupTitle, newGroup.getByteBuffer().array());
  }
}
