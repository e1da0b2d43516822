/*
 * Subclasses InterstitialHelperBase with a fake whose state and readiness the tests set directly.
 * The tests then drive show, onActivityPause and onActivityDestroy and count how often the pending
 * action runs. These are plain JUnit tests without Robolectric, because the fake ignores the
 * activity.
 */
package com.mivorio.dev660614.app747670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** The pending action runs once, whatever happens to the ad. */
public class InterstitialHelperBaseTest {

    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * -1 matches no AdState code and stands for an ad with no outcome yet.
         */
        int state = -1;
        /**
         * One flag answers loaded, ready and can-show together, so the fake is either fully able
         * to show or not at all.
         */
        boolean ready;
        /**
         * Counts runs of the action; every test expects at most one.
         */
        int runs;

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                runs++;
            }
        };

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean canShowInActivity(Activity activity) {
            return ready;
        }
    }

    /** An ad that is ready and showing: the pending action waits. */
    private static Interstitial shown() {
        Interstitial interstitial = new Interstitial();
        interstitial.ready = true;
        // show returns true when the ad shows, and the action is held back.
        assertTrue(interstitial.show(interstitial.action));
        assertEquals(0, interstitial.runs);
        return interstitial;
    }

    @Test
    public void showRunsTheActionOnceWhenTheAdCannotShow() {
        Interstitial loadFailed = new Interstitial();
        // When the load failed, show reports false and runs the action at once.
        loadFailed.state = AdState.LOAD_FAILED;
        assertFalse(loadFailed.show(loadFailed.action));
        assertEquals(1, loadFailed.runs);

        // When the ad is not ready and has no outcome, show also reports false and runs the action
        // once.
        Interstitial notReady = new Interstitial();
        assertFalse(notReady.show(notReady.action));
        assertEquals(1, notReady.runs);

        Interstitial showFailed = new Interstitial();
        // When the ad is ready but showing failed, show reports true and still runs the action
        // once.
        showFailed.ready = true;
        showFailed.state = AdState.SHOW_FAILED;
        assertTrue(showFailed.show(showFailed.action));
        assertEquals(1, showFailed.runs);
    }

    @Test
    public void aShownAdRunsTheActionOnceAtPauseWhenDismissedOrNotShown() {
        Interstitial dismissed = shown();
        // While the ad is still showing (state -1), pause does not run the action.
        dismissed.onActivityPause();
        assertEquals(0, dismissed.runs);
        dismissed.state = AdState.DISMISSED;
        // Repeated pauses and a destroy after dismissal add no run, because the action is used up
        // once it has run.
        dismissed.onActivityPause();
        dismissed.onActivityPause();
        dismissed.onActivityDestroy();
        assertEquals(1, dismissed.runs);

        Interstitial notShown = shown();
        notShown.state = AdState.NOT_SHOWN;
        // NOT_SHOWN after a show also runs the action at pause.
        notShown.onActivityPause();
        assertEquals(1, notShown.runs);
    }

    @Test
    public void destroyRunsTheActionOnlyWhenTheAdWasNotShown() {
        Interstitial dismissed = shown();
        dismissed.state = AdState.DISMISSED;
        // A destroy after dismissal runs nothing, unlike a pause.
        dismissed.onActivityDestroy();
        assertEquals(0, dismissed.runs);

        Interstitial notShown = shown();
        notShown.state = AdState.NOT_SHOWN;
        // Two destroys with NOT_SHOWN still run the action only once.
        notShown.onActivityDestroy();
        notShown.onActivityDestroy();
        assertEquals(1, notShown.runs);
    }
}
