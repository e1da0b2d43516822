package com.mivorio.dev660614.app747670;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Requests 32-bit ARGB_8888 decoding, which uses 4 bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
