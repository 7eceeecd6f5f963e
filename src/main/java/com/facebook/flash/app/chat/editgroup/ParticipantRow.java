/*
 * Displays one participant as a name and a profile picture, bordering the picture with a color
 * chosen per participant id. A row receives ParticipantColors by injection after inflating. The
 * color index comes from a static IndexMap shared by all rows and is taken modulo 16 to stay
 * within the table.
 */
package com.facebook.flash.app.chat.editgroup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.flash.app.data.model.IndexMap;
import com.facebook.flash.app.data.model.ChatParticipant;
import com.facebook.flash.app.profilepic.ProfilePictureDrawee;
import com.facebook.inject.InjectionRegistry;

public class ParticipantRow extends LinearLayout {

  private ParticipantColors participantColors;
  /**
   * All rows share one index map, so each id keeps the same index across rows.
   */
  private static final IndexMap<String> valueHolder = new IndexMap<>();

  private final TextView nameView;
  private final ProfilePictureDrawee pictureView;

  public ParticipantRow(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.participant_row, this, true);
    // Injection sets participantColors, which setParticipant needs.
    InjectionRegistry.inject(ParticipantRow.class, this);

    setOrientation(LinearLayout.HORIZONTAL);
    setBackground(new ColorDrawable(getResources().getColor(android.R.color.white)));

    nameView = (TextView) findViewById(R.id.name);
    pictureView = (ProfilePictureDrawee) findViewById(R.id.picture);
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
  }

  /**
   * The border color index is the id's map index modulo 16. An index of 18 gives 18 % 16 = 2, the
   * third table entry. An index of -1 stays -1 after the modulo in Java and selects the separate
   * fallback color.
   */
  public void setParticipant(ChatParticipant participant) {
    nameView.setText(participant.getName());
    pictureView.setImageByType(participant.getId(), 0);
    // The rounding params are read, changed and set back so the hierarchy applies the new border.
    RoundingParams config = pictureView.getHierarchy().getRoundingParams();
    config.setBorderColor(getResources()
        .getColor(participantColors.getColor(valueHolder.getIndex(participant.getId()) % 16)));
    pictureView.getHierarchy().setRoundingParams(config);
  }

  static void inject(ParticipantRow row, ParticipantColors participantColors) {
    row.participantColors = participantColors;
  }
}
