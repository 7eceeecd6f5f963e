/*
 * Orders send recipients with SENT ones first and, among recipients with the same sent state,
 * newer timestamps first. Equal recipients compare as 0 before any status is read.
 */
package com.facebook.flash.app.postcapture.send;

import java.util.Comparator;

public final class SentFirstComparator implements Comparator<SendRecipient> {
    @Override
    public final int compare(SendRecipient lhs, SendRecipient rhs) {
        if (lhs.equals(rhs)) {
            return 0;
        }
        if (lhs.getStatus() == SendStatus.SENT && rhs.getStatus() != SendStatus.SENT) {
            return -1;
        }
        if (rhs.getStatus() == SendStatus.SENT && lhs.getStatus() != SendStatus.SENT) {
            return 1;
        }
        // The arguments are swapped to sort in descending order: with timestamps 300 and 100, the
        // recipient at 300 comes first.
        return Long.valueOf(rhs.getTimestamp()).compareTo(Long.valueOf(lhs.getTimestamp()));
    }
}
