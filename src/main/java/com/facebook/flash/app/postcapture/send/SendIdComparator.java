/*
 * Orders send recipients by ascending rank, returning 0 first for recipients that are equal. Two
 * unequal recipients with the same rank also compare as 0.
 */
package com.facebook.flash.app.postcapture.send;

import java.util.Comparator;

public final class SendIdComparator implements Comparator<SendRecipient> {
    @Override
    public final int compare(SendRecipient lhs, SendRecipient rhs) {
        if (lhs.equals(rhs)) {
            return 0;
        }
        return Integer.valueOf(lhs.getRank()).compareTo(Integer.valueOf(rhs.getRank()));
    }
}
