package com.bradavex.service;

import android.service.wallpaper.WallpaperService;

/**
 * A wallpaper service whose engines are GLEngines, each drawing through a GLRenderer on its own GL
 * thread.
 */
public abstract class GLWallpaperService extends WallpaperService {
}
