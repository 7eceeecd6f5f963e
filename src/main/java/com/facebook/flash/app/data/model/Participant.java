package com.facebook.flash.app.data.model;

/**
 * Someone taking part in a chat thread: user id and name.
 */
public class Participant {

  private final String id;
  private final String name;

  public Participant(final String id, final String name) {
    this.id = id;
    this.name = name;
  }

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  /** Participants are the same person when their ids are equal. */
  @Override
  public boolean equals(final Object other) {
    return other instanceof Participant && id.equals(((Participant) other).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
