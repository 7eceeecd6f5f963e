package com.facebook.flash.app.postcapture.send;

import java.util.Comparator;

/**
 * Orders by ascending rank; items that are equal tie at 0.
 */
public final class SendIdComparator implements Comparator<SendItem2> {
    @Override
    public final int compare(SendItem2 lhs, SendItem2 rhs) {
        if (lhs.equals(rhs)) {
            return 0;
        }
        return Integer.valueOf(lhs.getRank()).compareTo(Integer.valueOf(rhs.getRank()));
    }
}
