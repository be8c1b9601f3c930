/*
 * Hosts the live wallpaper as a GL wallpaper service. onCreate opens the private preference store
 * and builds one renderer around it. Each onCreateEngine call builds a new WallpaperEngine, which
 * reads that renderer and the needsRefresh flag from this service. The engine writes the static
 * visible flag when the wallpaper is shown or hidden.
 */
package com.bradavex.colorslivewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import com.bradavex.service.GLWallpaperService;

public class ColorsLiveWallpaper extends GLWallpaperService {

	public static boolean visible = false;
    /**
     * Raised by the engine on surface creation and on size changes, and cleared on its next
     * resume.
     */
    public boolean needsRefresh;
	WallpaperRenderer renderer;	
    private WallpaperEngine engine;
    private SharedPreferences prefs;
    private static Context appContext;
    
    @Override    
    public void onCreate() {
        super.onCreate();

        appContext = this;
        
        prefs = getSharedPreferences("com.bradavex.colorslivewallpaper", Context.MODE_PRIVATE);
        // Keeps one renderer per service instance, so every engine created afterwards shares it
        // and its spin state.
        if(renderer == null){
            renderer = new WallpaperRenderer(prefs, this);
        }
        
    }

	@Override
	public WallpaperService.Engine onCreateEngine() {
		if (engine != null) {
			engine = null;
		}
		
		try {
			engine = new WallpaperEngine(this);
			
		} catch (Exception e) {
			return null;
		}
		return engine;
	}

	@Override
    public void onDestroy() {        
        super.onDestroy();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}


}
