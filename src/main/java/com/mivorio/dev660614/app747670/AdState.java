/*
 * Int codes for what became of an interstitial. Any other number, such as -1, means none of these.
 */
package com.mivorio.dev660614.app747670;

/**
 * States of an interstitial ad, as InterstitialHelperBase.getState() reports them.
 */
public final class AdState {

    public static final int NOT_SHOWN = 0;
    public static final int DISMISSED = 1;
    public static final int LOAD_FAILED = 2;
    public static final int SHOW_FAILED = 3;
}
