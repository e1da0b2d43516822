package com.mivorio.dev660614.app747670;

/**
 * Stand-in for the ad network's settings: the banner kinds the screens ask for.
 */
public final class AdSettings {

    private AdSettings() {
    }

    public enum BannerType {
        CONTENT
    }
}
