/*
 * Backs the singleton ParticipantColors binding. It builds each instance through the byte-taking
 * constructor, which runs the same table check.
 */
package com.facebook.flash.app.chat.editgroup;

import com.facebook.inject.AbstractProvider;

public final class ParticipantColorsProvider extends AbstractProvider {

  @Override
  public final Object get() {
    return provideParticipantColors();
  }

  private static ParticipantColors provideParticipantColors() {
    return new ParticipantColors((byte) 0);
  }
}
