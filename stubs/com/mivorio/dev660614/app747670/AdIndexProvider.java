package com.mivorio.dev660614.app747670;

import android.content.Context;

/**
 * Stand-in for the ad network's placement index: with no ad network there is one placement, 0.
 */
public final class AdIndexProvider {

    private AdIndexProvider() {
    }

    public static int getAdIndex(Context context) {
        return 0;
    }
}
