package com.mivorio.dev660614.app747670;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: no ad network is reached, so the ad never loads
 * and InterstitialHelperBase runs each pending action at once.
 */
public class AdHelper extends InterstitialHelperBase {

    public static AdHelper create(Activity activity) {
        return new AdHelper();
    }

    @Override
    protected int getState() {
        return AdState.LOAD_FAILED;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean canShowInActivity(Activity activity) {
        return false;
    }
}
