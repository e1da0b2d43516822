/*
 * Holds the State enum, whose only value is Paused.
 */
package com.mivorio.dev660614.app747670;

/**
 * Playback states carried by the audio service broadcast that InterstitialHelperBase listens to.
 */
public final class AudioPlayback {

    public enum State {
        Paused
    }
}
