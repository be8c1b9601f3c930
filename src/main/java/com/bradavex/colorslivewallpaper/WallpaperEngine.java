/*
 * GL engine that wires the service's shared renderer into the surface and turns touches into spin.
 * onCreate enables touch events, attaches the renderer and gives it a back reference to this
 * engine. onCreate and onSurfaceChanged raise the service's needsRefresh flag, and onResume clears
 * it. The direction of each drag step, compared with the previous event's position, sets the sign
 * of the spin added.
 */
package com.bradavex.colorslivewallpaper;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bradavex.service.GLEngine;

final class WallpaperEngine extends GLEngine {

	private ColorsLiveWallpaper wallpaper;

	private float lastX = 0.0F;
	private float lastY = 0.0F;

	private Handler handler = new Handler();
	
	WallpaperEngine(ColorsLiveWallpaper wp) {
		super(wp);
		this.wallpaper = wp;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		// Clears the flag raised on creation or resize; the flag lives on the service, so every
		// engine of that service shares it.
		if (this.wallpaper.needsRefresh) {
			isPreview();
			this.wallpaper.needsRefresh = false;
		}

		super.onResume();
	}

	@Override
	public final void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		try {
			setTouchEventsEnabled(true);
	        this.wallpaper.needsRefresh = true;
			setRenderer(this.wallpaper.renderer);
			// The renderer calls back into this engine for its frame delay in onSurfaceChanged, so
			// the back reference must be set before the surface changes.
			this.wallpaper.renderer.setEngine(this);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onOffsetsChanged(float offX, float offY, float pageX, float pageY, int offXPx, int offYPx) {
		super.onOffsetsChanged(offX, offY, pageX, pageY, offXPx, offYPx);
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);

		this.wallpaper.needsRefresh = true;
	}

	@Override
	public final void onTouchEvent(MotionEvent evt) {
		float x = evt.getX();
		float y = evt.getY();
		
		switch (evt.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Only direction counts, not distance: dragging right gives mx = -1, so speedY
				// changes by 0.1 * -1 * 0.7 = -0.07 on a phone; vertical steps are ten times
				// smaller.
				float my = y > this.lastY ? -1f : 1f;
				float mx = x > this.lastX ? -1f : 1f;
				
				this.wallpaper.renderer.addSpin(0.1f * mx, 0.01f * my);
				break;
		}

		// Updated for every action, so the first move after a touch-down compares against the down
		// position.
		this.lastX = x;
		this.lastY = y;
	}

	@Override
	public final void onVisibilityChanged(boolean visibility) {
		super.onVisibilityChanged(visibility);
		ColorsLiveWallpaper.visible = visibility;
	}
}
