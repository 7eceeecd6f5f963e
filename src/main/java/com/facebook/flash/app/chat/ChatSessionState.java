/*
 * Keeps one draft string, empty at first, that can be set, cleared and compared against
 * candidates.
 */
package com.facebook.flash.app.chat;

import javax.inject.Singleton;

@Singleton
public class ChatSessionState {

  private String draft = "";

  public ChatSessionState() {}

  public ChatSessionState(byte ignored) {}

  // Only the first two candidates are compared.
  public final boolean matchesAny(String... candidates) {
    // Fewer than two candidates throws ArrayIndexOutOfBoundsException, and a null candidate simply
    // fails to match.
    for (int i = 0; i < 2; i++) {
      String candidate = candidates[i];
      if (draft.equals(candidate)) {
        return true;
      }
    }
    return false;
  }

  public final void setDraft(String draft) {
    this.draft = draft;
  }

  public final void clearDraft() {
    draft = "";
  }
}
