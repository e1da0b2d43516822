/*
 * Base for interstitial ad helpers: subclasses report ad state through getState and isReady, and
 * this class decides when to run an action the caller wants deferred until the ad is over. show
 * stores the action and runs it at once when the ad failed to load, is not ready or failed to
 * show. Otherwise onActivityPause runs it after dismissal or when the ad was never shown, and
 * onActivityDestroy runs it when not shown. Those failure branches and both hooks report to
 * AdManager.onInterstitialDone. Static fields hold audio state shared by all helpers.
 */
package com.mivorio.dev660614.app747670;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase  {

    /**
     * Static, so one receiver, context and last audio item are shared by every helper instance.
     */
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static AudioItem lastAudioItem;
    boolean enabled = true;
    /**
     * Raised elsewhere to ask the receiver to capture the next paused audio item. The receiver
     * clears it once captured.
     */
    static boolean awaitingAudio = false;
    private Runnable pendingAction;

    /* These methods will need to be implemented by subclasses */
    protected abstract int getState();
    protected abstract boolean isLoaded();
    protected abstract boolean isReady();
    protected abstract void load();
    protected abstract boolean canShowInActivity(Activity activity);
    /* end of methods */
    
    protected void onAdFinished(){
        // subclass may perform other commands
    }

    /**
     * Handles only intents whose action passes the check below. When the reported playback state
     * is Paused and awaitingAudio is set, it stores the intent's audio item in lastAudioItem.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                switch (AudioPlayback.State.valueOf(state)) {
                case Paused:
                    if(awaitingAudio){
                        lastAudioItem = intent.getParcelableExtra("");
                        awaitingAudio = false;
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * The action is cleared after it runs, so repeated calls from show or the lifecycle hooks run
     * it at most once.
     */
    private void runPendingAction(){
        if(pendingAction != null){
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns isReady(). A false result means the pending action has already been run.
     */
    public final boolean show(Runnable pending){
        boolean result = false;
        pendingAction = pending;
        if(getState() == AdState.LOAD_FAILED){
            // Ad failed to load. Do the pending action
            runPendingAction();
            AdManager.onInterstitialDone();
        } 
        result = isReady();
        if (!result || getState() == AdState.SHOW_FAILED){
            // Ad failed to display. Do the pending action
            runPendingAction();
            AdManager.onInterstitialDone();
        }
        return result;
    }

    protected final void onActivityPause(){
        // Dismissed or never-shown ads release the deferred action when the activity pauses. Other
        // states keep it pending.
        if((getState() == AdState.DISMISSED || getState() == AdState.NOT_SHOWN)){
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }

    protected final void onActivityDestroy(){
        // Only a never-shown ad releases the action here.
        if (getState() == AdState.NOT_SHOWN){
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }

}
