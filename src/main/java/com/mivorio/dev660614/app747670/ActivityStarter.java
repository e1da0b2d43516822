/*
 * Defers opening a screen until the interstitial lets it: start hands startActivity to AdHelper as
 * a Runnable. The activity and intent are captured final, so the later run opens exactly the
 * screen asked for.
 */
package com.mivorio.dev660614.app747670;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen behind the interstitial: the start is the ad's pending action, which runs
 * whatever happens to the ad.
 */
public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdHelper.create(activity).show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
