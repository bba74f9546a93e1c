/*
 * Stand-in for the app's shrunk copy of Universal Image Loader: the loader's configuration. It
 * holds the real library's ImageLoaderConfiguration.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class j {

    final ImageLoaderConfiguration configuration;

    j(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
