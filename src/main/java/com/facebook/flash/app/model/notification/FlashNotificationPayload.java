/*
 * Carries a push notification's numeric type, target uid and message string. Jackson fills it from
 * JSON, and it can pass between Android components as a Parcelable. The message itself holds
 * further JSON, which parseMessage decodes on demand into a class the caller chooses, such as the
 * nested GenericMessage.
 */
package com.facebook.flash.app.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.debug.log.Logger;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlashNotificationPayload implements Parcelable {

  private static final String tag = FlashNotificationPayload.class.getSimpleName();

  /**
   * Android rebuilds instances through this static CREATOR, which calls the private Parcel
   * constructor.
   */
  public static final Parcelable.Creator<FlashNotificationPayload> CREATOR = new Parcelable.Creator<FlashNotificationPayload>() {
    @Override
    public FlashNotificationPayload createFromParcel(Parcel source) {
      return new FlashNotificationPayload(source);
    }

    @Override
    public FlashNotificationPayload[] newArray(int size) {
      return new FlashNotificationPayload[size];
    }
  };

  @JsonProperty("type")
  private int type;

  @JsonProperty("target_uid")
  private String targetUid;

  @JsonProperty("message")
  private String message;
  
  public FlashNotificationPayload() { }

  /**
   * Reads in the same order writeToParcel writes: int type, then targetUid, then message. Changing
   * only one side would scramble the restored fields.
   */
  private FlashNotificationPayload(Parcel source) {
    type = source.readInt();
    targetUid = source.readString();
    message = source.readString();
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getTargetUid() {
    return targetUid;
  }

  public void setTargetUid(String targetUid) {
    this.targetUid = targetUid;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Decodes message with the caller's mapper. An IOException, which includes Jackson parse errors,
   * is logged and yields null, so callers must check for null; no other exception is caught here.
   */
  public final <T> T parseMessage(final ObjectMapper objectMapper, Class<T> type) {
    T parseResult = null;
    try {
      parseResult = objectMapper.readValue(message, type);
    } catch (IOException e) {
      Logger.error(tag, "Error parsing message", e);
    }
    return parseResult;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so there are no special contents to flag.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeString(targetUid);
    dest.writeString(message);
  };
  /**
   * The JSON in "message": the deep link the notification opens (flash://chat/..., its authority
   * tells what it is about), who sent it, in which group, and the title and text shown.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class GenericMessage {

    /**
     * Jackson fills these private fields directly; the class has no setters, so only
     * deserialization sets them.
     */
    @JsonProperty("action")
    private String action;

    @JsonProperty("sender_id")
    private String senderId;

    @JsonProperty("message_id")
    private String messageId;

    @JsonProperty("group_id")
    private String groupId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("text")
    private String text;

    public String getAction() {
      return action;
    }

    public String getSenderId() {
      return senderId;
    }

    public String getMessageId() {
      return messageId;
    }

    public String getGroupId() {
      return groupId;
    }

    public String getTitle() {
      return title;
    }

    public String getText() {
      return text;
    }
  }
}
