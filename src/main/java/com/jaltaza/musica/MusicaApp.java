package com.jaltaza.musica;

import android.app.Application;

import com.b.a.b.g_2;
import com.b.a.b.j;
import com.b.a.b.l;
import com.b.a.c.e;
import com.jaltaza.musica.playback.MusicPlaybackManager;

public class MusicaApp extends Application {
	
	static private MusicaApp instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance is set before the setup calls below run.
		instance=this;
	
		j config=new l(this).a();
		g_2.a().a(config);
		e.b(false);
		e.a();
		e.a(false);
		// Playback setup runs last, after the configuration calls above.
		MusicPlaybackManager.init(this);
	}
	

}
