/*
 * Stand-in for the app's shrunk copy of Universal Image Loader: the builder of the loader's
 * configuration. It hands on to the real library's ImageLoaderConfiguration.Builder.
 */
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class l {

    private final ImageLoaderConfiguration.Builder builder;

    public l(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** Construye la configuracion */
    public j a() {
        return new j(builder.build());
    }
}
