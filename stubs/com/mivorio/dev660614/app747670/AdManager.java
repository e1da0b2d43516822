package com.mivorio.dev660614.app747670;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's manager: no ad network is reached, so a banner slot stays empty
 * and the end of an interstitial needs no bookkeeping.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.BannerType type) {
    }

    public static void onInterstitialDone() {
    }
}
