/*
 * Two static ints that any code may read or write; 0 means no size has been recorded yet.
 */
package com.mivorio.dev660614.app747670;

/**
 * The largest bitmap a hardware-accelerated canvas takes, as MaxTextureSizeLinearLayout found it;
 * 0 until then.
 */
public final class MaxTextureSize {

    public static int width;
    public static int height;
}
