/*
 * Shows up to three participant avatars for a group chat. The constructor inflates the layout and
 * then asks the injection registry to supply the FeedStore used as a contact cache.
 * setParticipants maps the first two or three participants onto the avatar slots. For each slot,
 * loadAvatar either hands a known contact to ProfilePictureDrawee or falls back to resolving the
 * bare user id.
 */
package com.facebook.flash.app.profilepic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.R;
import com.facebook.inject.InjectionRegistry;
import com.facebook.flash.omnistore.syncprotocol.Contact;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.data.cache.FeedStore;

import java.util.List;

public class GroupProfilePictureDrawee
  extends FrameLayout
{
  private final ProfilePictureDrawee avatar1;
  private final ProfilePictureDrawee avatar2;
  private final ProfilePictureDrawee avatar3;
  /**
   * Set through injectUserCache during construction. It must be present before setParticipants
   * runs, because loadAvatar reads it.
   */
  private FeedStore userCache;
  
  public GroupProfilePictureDrawee(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Inflation must come before the findViewById calls, because the avatar views exist only once
    // the layout is attached to this frame.
    LayoutInflater.from(context).inflate(R.layout.group_profile_picture, this, true);
    InjectionRegistry.inject(GroupProfilePictureDrawee.class, this);
    this.avatar1 = ((ProfilePictureDrawee)findViewById(R.id.avatar1));
    this.avatar2 = ((ProfilePictureDrawee)findViewById(R.id.avatar2));
    this.avatar3 = ((ProfilePictureDrawee)findViewById(R.id.avatar3));
  }
  
  private static void doubleSize(ProfilePictureDrawee drawee)
  {
    ViewGroup.LayoutParams layoutParams = drawee.getLayoutParams();
    // Doubling only makes sense for fixed pixel sizes. A MATCH_PARENT value of -1 would become -2,
    // which Android reads as WRAP_CONTENT.
    layoutParams.width *= 2;
    layoutParams.height *= 2;
    drawee.setLayoutParams(layoutParams);
  }
  
  private void loadAvatar(ProfilePictureDrawee drawee, String userId)
  {
    // A cached contact supplies its id together with its profilePictureUrl, which setImageUrls
    // receives as the media id argument. With no contact, the user id is resolved as type 0.
    Contact contact = this.userCache.getContact(userId);
    if (contact != null)
    {
      drawee.setImageUrls(contact.id(), contact.profilePictureUrl());
      return;
    }
    drawee.setImageByType(userId, 0);
  }
  
  // Doubles the layout size of all three avatars.
  public final void refreshAvatars()
  {
    doubleSize(this.avatar1);
    doubleSize(this.avatar2);
    doubleSize(this.avatar3);
  }
  
  public void setParticipants(List<ChatParticipant> participants)
  {
    // With two participants, the third slot is hidden with INVISIBLE (4), so it keeps its space.
    // With three or more, only the first three are shown and the slot is made VISIBLE (0) again.
    // With zero or one participant, nothing changes.
    if (participants.size() == 2)
    {
      loadAvatar(this.avatar1, participants.get(0).getUserId());
      loadAvatar(this.avatar2, participants.get(1).getUserId());
      this.avatar3.setVisibility(4);
      return;
    }
    if (participants.size() > 2)
    {
      loadAvatar(this.avatar1, participants.get(0).getUserId());
      loadAvatar(this.avatar2, participants.get(1).getUserId());
      loadAvatar(this.avatar3, participants.get(2).getUserId());
      this.avatar3.setVisibility(0);
    }
  }
  
  static void injectUserCache(GroupProfilePictureDrawee drawee, FeedStore userCache)
  {
    drawee.userCache = userCache;
  }
}
