/*
 * Orders participants so present ones come first and, among equals, those whose id is in the given
 * set come first.
 */
package com.facebook.flash.app.chat.presence;

import com.facebook.flash.app.data.model.ChatParticipant;
import com.google.common.collect.ImmutableSet;

import java.util.Comparator;
import java.util.Set;

final class PresenceComparator implements Comparator<ChatParticipant> {
    private final ImmutableSet<String> onlineOrderingSet;

    public PresenceComparator(Set<String> onlineOrderingSet) {
        // Copied so the order stays consistent during a sort even if the adapter's set changes.
        this.onlineOrderingSet = ImmutableSet.copyOf(onlineOrderingSet);
    }
    @Override
    public int compare(ChatParticipant lhs, ChatParticipant rhs) {
        // The arguments are reversed to put true first: if lhs is present and rhs is not,
        // false.compareTo(true) gives -1, so lhs sorts earlier.
        int onlineCompare = Boolean.valueOf(rhs.isPresent()).compareTo(
                lhs.isPresent());
        if (onlineCompare != 0) {
            return onlineCompare;
        }
        return Boolean.valueOf(onlineOrderingSet.contains(rhs.getId()))
                .compareTo(onlineOrderingSet.contains(lhs.getId()));
    }
}
