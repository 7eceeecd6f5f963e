package com.facebook.flash.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Strings;

/**
 * Who the camera or chat is aimed at, handed between pages: the recipient (a user, group or story
 * channel id), the title shown for it and the source, the flow that opened the session (for
 * example "edit_profile_picture" or "post_cap_add_to_story"). id, recipientId and threadId are
 * the same id; name and title the same title.
 */
public class ChatSession implements Parcelable {

  public final String id;
  public final String recipientId;
  public final String threadId;
  public final String title;
  public final String name;
  public final String source;

  public ChatSession(final String id, final String title, final String source) {
    this.id = id;
    this.recipientId = id;
    this.threadId = id;
    this.title = title;
    this.name = title;
    this.source = source;
  }

  /**
   * hasType, hasFlag and isSource all ask whether the session came from the given flow.
   */
  public final boolean isSource(final String flow) {
    return flow != null && flow.equals(source);
  }

  public final boolean hasType(final String flow) {
    return isSource(flow);
  }

  public final boolean hasFlag(final String flow) {
    return isSource(flow);
  }

  /**
   * A session without a recipient has no one left to preselect.
   */
  public final boolean isComplete() {
    return Strings.isNullOrEmpty(id);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(source);
  }

  public static final Parcelable.Creator<ChatSession> CREATOR =
      new Parcelable.Creator<ChatSession>() {
        @Override
        public ChatSession createFromParcel(final Parcel in) {
          return new ChatSession(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ChatSession[] newArray(final int size) {
          return new ChatSession[size];
        }
      };

  @Override
  public String toString() {
    return "ChatSession{" + id + ", " + title + ", " + source + "}";
  }
}
