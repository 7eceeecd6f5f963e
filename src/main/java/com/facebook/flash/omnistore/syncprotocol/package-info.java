/**
 * The sync protocol: the FlatBuffers records kept in the sync collections, read and written with
 * flatbuffers-java. The classes follow what flatc generates for this schema:
 *
 * <pre>
 * namespace com.facebook.flash.omnistore.syncprotocol;
 *
 * enum Channel : byte { DIRECT, STORY, RESERVED, PUBLIC_STORY }
 * enum FriendshipStatus : byte { NONE, ADDED, ADDED_ME, MUTUAL, INVITED, BLOCKED }
 * enum MessageType : byte { UNKNOWN, TEXT, PHOTO, VIDEO, SYSTEM }
 * enum ActionType : byte { NONE, SENT, RECEIVED }
 *
 * table LastAction { type:byte; content_type:byte; timestamp:long; }
 * table PresenceState { thread_id:string; timestamp:long; }
 * table Contact {
 *   id:string (required); username:string; name:string; facebook_id:string;
 *   friendship_status:byte; is_flash_user:bool; rank:int; streak:int;
 *   profile_picture_url:string; last_action:LastAction; presence:PresenceState;
 * }
 * table ContactObject { object:Contact; }                      // root of a contact record
 * table Participant { id:string (required); name:string; }
 * table Group { id:string (required); title:string; participants:[Participant]; }  // root
 * table Attachment { fallback_media_id:string; snippet:string; payload:string; sizes:[int]; }
 * table Message {
 *   id:string (required); type:byte; media_source:byte; from:string; to:string; text:string;
 *   media:string; attachment:Attachment; channel:byte; story_privacy:byte; thumbnail:[ubyte];
 *   photo_duration_s:int; media_upload_queue_number:int;
 *   failed_ts:long; uploading_ts:long; sending_ts:long; sent_ts:long; received_ts:long;
 *   opened_ts:long; deleted_ts:long; view_count:int;
 * }
 * table MessageObject { object:Message; }                      // root of a message record
 * table MessageOpenedEvent { message_id:string; from:string; timestamp:long; }
 * table Event {                                                // root of an event record
 *   id:string (required); type:byte; custom:string; message_opened:MessageOpenedEvent;
 *   expiry_ts:long;
 * }
 * </pre>
 *
 * Records are built by omnistore.serialization.ContactSerializer.
 */
package com.facebook.flash.omnistore.syncprotocol;
