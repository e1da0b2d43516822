/*
 * A Parcelable with no fields. writeToParcel writes nothing, and describeContents reports no
 * special contents such as file descriptors.
 */
package com.mivorio.dev660614.app747670;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the audio service broadcast carries when playback pauses.
 */
public class AudioItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
