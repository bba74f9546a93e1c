package com.jaltaza.musica.playback;

import android.content.Context;
import android.content.Intent;

import com.jaltaza.musica.MusicaService;

/**
 * Puesta en marcha de la reproduccion
 *
 */
public class MusicPlaybackManager {

    /**
     * Inicia MusicaService, que queda corriendo desde el arranque de la app
     *
     * @param context Contexto de la app
     */
    public static void init(Context context) {
        context.startService(new Intent(context, MusicaService.class));
    }
}
