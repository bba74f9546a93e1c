/*
 * Application entry point that runs once when the process starts: it keeps itself in a static
 * field, initializes the ImageLoader singleton with the default configuration built from this
 * context, then initializes MusicPlaybackManager with the same context.
 */
package com.jaltaza.musica;

import android.app.Application;

import com.jaltaza.musica.playback.MusicPlaybackManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

public class MusicaApp extends Application {
	
	static private MusicaApp instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
	
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);
		L.writeDebugLogs(false);
		L.disableLogging();
		L.writeLogs(false);
		MusicPlaybackManager.init(this);
	}
	

}
