package com.mivorio.dev623845.app720479;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(GlideBuilder builder) {
        // Decodes images as ARGB_8888, four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
