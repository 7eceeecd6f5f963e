/*
 * Member injector for ParticipantRow. It hands the row its ParticipantColors from EditGroupModule,
 * using itself as the injector context.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.inject.MembersInjectorBase;

public final class ParticipantRowProvider extends MembersInjectorBase {

  @Override
  public final void injectMembers(Object instance) {
    injectParticipantRow((ParticipantRow) instance);
  }

  private void injectParticipantRow(final ParticipantRow instance) {
    ParticipantRow.inject(instance, EditGroupModule.provideParticipantColors(this));
  }

  /**
   * Holds no fields, so every instance compares equal.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof ParticipantRowProvider;
  }
}
