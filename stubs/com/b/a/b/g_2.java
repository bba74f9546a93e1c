/*
 * Stand-in for the app's shrunk copy of Universal Image Loader: the loader. It hands on to the
 * real library's ImageLoader.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g_2 {

    private static final g_2 instance = new g_2();

    /** El cargador de imagenes */
    public static g_2 a() {
        return instance;
    }

    /** Inicializa el cargador con la configuracion */
    public void a(j config) {
        ImageLoader.getInstance().init(config.configuration);
    }
}
