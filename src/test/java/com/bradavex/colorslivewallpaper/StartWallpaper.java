/*
 * Builds a host with a 480 by 800 surface, waits for frame 10, then drags 200 pixels to the right.
 * It lets frames run for a second and prints the swap counts before and after stopping, asserting
 * nothing.
 */
package com.bradavex.colorslivewallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper under Robolectric, its host here, as the README shows; kept out of the test
 * run. Android's part is WallpaperHost's: service, engine, surface and callbacks in the system's
 * order; then a drag, a second of frames, hiding and destroying.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.frame(10);
		host.drag(100, 300);
		Thread.sleep(1000);
		System.out.println("frames drawn: " + host.frames());
		host.stop();
		System.out.println("hidden and destroyed after " + host.frames() + " frames");
	}
}
