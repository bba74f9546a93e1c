/*
 * Stand-in for the app's shrunk copy of Universal Image Loader: its logger. It hands on to the
 * real library's L.
 */
package com.b.a.c;

import com.nostra13.universalimageloader.utils.L;

public final class e {

    /** Activa o desactiva los logs de depuracion */
    public static void b(boolean on) {
        L.writeDebugLogs(on);
    }

    /** Desactiva los logs */
    public static void a() {
        L.disableLogging();
    }

    /** Activa o desactiva los logs */
    public static void a(boolean on) {
        L.writeLogs(on);
    }
}
