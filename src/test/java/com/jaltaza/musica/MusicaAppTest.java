/*
 * Checks app startup under Robolectric, which creates the Application declared in the manifest.
 * The test confirms the app is MusicaApp, that the global ImageLoader is initialised, and that
 * MusicaService was started.
 */
package com.jaltaza.musica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicaAppTest {

    /** Robolectric crea MusicaApp desde el manifest: carga de imagenes y servicio en marcha */
    @Test
    public void startInitialisesImageLoaderAndStartsService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MusicaApp);
        assertTrue(ImageLoader.getInstance().isInited());
        // The application shadow records started-service intents, and this one is expected to
        // target MusicaService.
        assertEquals(MusicaService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
