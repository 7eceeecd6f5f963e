/*
 * Picks a focus mode from those a camera supports, using the fixed preference order below.
 */
package com.facebook.cameracore.api;

import java.util.ArrayList;
import java.util.List;

public final class FocusModeSelector {
    private static final List<FocusMode> preferredFocusModes = new ArrayList<FocusMode>();

    static {
        preferredFocusModes.add(FocusMode.CONTINUOUS_VIDEO);
        preferredFocusModes.add(FocusMode.CONTINUOUS_PICTURE);
        preferredFocusModes.add(FocusMode.EXTENDED_DOF);
        preferredFocusModes.add(FocusMode.AUTO);
    }

    /**
     * Returns the first preferred mode that the list contains, or null when the list is empty or
     * holds none of them. Example: [AUTO, CONTINUOUS_PICTURE] gives CONTINUOUS_PICTURE.
     */
    public static FocusMode selectFocusMode(List<FocusMode> supportedFocusModes) {
        if (!supportedFocusModes.isEmpty()) {
            for (int i = 0; i < preferredFocusModes.size(); i++) {
                if (supportedFocusModes.contains(preferredFocusModes.get(i))) {
                    return preferredFocusModes.get(i);
                }
            }
        }
        return null;
    }
}
