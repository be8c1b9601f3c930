/*
 * Robolectric tests of the running wallpaper, reading the recorded GL calls of its frames. Helpers
 * take camera distance and orbit angle from the first glMultMatrixf, spin from the third
 * glRotatef, and frameDelay by reflection. The tests cover colours, camera distance and frame
 * delay by screen size and orientation, the orbit's swing, spin decay and drag gain, and pausing
 * while hidden.
 */
package com.bradavex.colorslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private WallpaperHost host;

	@After
	public void stopWallpaper() {
		if (this.host != null) {
			this.host.stop();
		}
	}

	/**
	 * The frame's look-at matrix, the first matrix multiplied in.
	 */
	private static float[] lookAt(List<Object[]> frame) {
		return (float[]) WallpaperHost.callsNamed(frame, "glMultMatrixf").get(0)[1];
	}

	/**
	 * The distance from the eye to the point (0,0,-5) that the camera looks at.
	 */
	private static float cameraDistance(List<Object[]> frame) {
		float[] lookAt = lookAt(frame);
		// In the standard column-major look-at layout, element 10 is -f.z and element 14 is f·eye,
		// where f is the unit view direction. So 5·m[10] − m[14] = f·(centre − eye), the distance.
		// An eye at (0,0,-1) gives f = (0,0,-1) and 5·1 − 1 = 4.
		return 5 * lookAt[10] - lookAt[14];
	}

	/**
	 * The camera's orbit angle.
	 */
	private static double orbitAngle(List<Object[]> frame) {
		float[] lookAt = lookAt(frame);
		return Math.atan2(lookAt[10], lookAt[2]);
	}

	private long frameDelay() {
		return ReflectionHelpers.getField(this.host.engine, "frameDelay");
	}

	/**
	 * speedY as the first shape's rotation axis draws it.
	 */
	private static float spin(List<Object[]> frame) {
		// call[3] is the axis y of glRotatef(angle, x, y, z), which is one tenth of speedY.
		return (Float) WallpaperHost.callsNamed(frame, "glRotatef").get(2)[3] * 10;
	}

	@Test
	public void phoneInPortraitDrawsFourShapesInThePreferenceColours() throws Exception {
		int[] colours = { Color.rgb(10, 20, 30), Color.rgb(200, 100, 0), Color.rgb(255, 255, 255), Color.rgb(1, 2, 3) };
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.bradavex.colorslivewallpaper", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < 4; i++) {
			editor.putInt((i + 1) + "_color", colours[i]);
		}
		editor.commit();
		this.host = new WallpaperHost(480, 800);

		List<Object[]> frame = this.host.frame(2);
		assertEquals(4, WallpaperHost.callsNamed(frame, "glDrawElements").size());
		WallpaperHost.assertColours(frame, colours);
		assertEquals(4f, cameraDistance(frame), 1e-4f);
		assertEquals(1L, frameDelay());
	}

	@Test
	public void tabletInLandscapeDrawsDefaultsNearerAndSlower() throws Exception {
		this.host = new WallpaperHost(1280, 800);

		List<Object[]> frame = this.host.frame(1);
		WallpaperHost.assertColours(frame, Color.BLUE, Color.RED, Color.GREEN, Color.BLACK);
		assertEquals(3f, cameraDistance(frame), 1e-4f);
		assertEquals(30L, frameDelay());
	}

	@Test
	public void cameraOrbitSwingsBetweenMinusOneAndOne() throws Exception {
		this.host = new WallpaperHost(480, 800);
		// Frames 0 to 1100, enough to see the angle both rise and fall.
		List<List<Object[]>> frames = this.host.framesTo(1100);

		boolean up = false;
		boolean down = false;
		double last = orbitAngle(frames.get(0));
		for (int i = 1; i <= 1100; i++) {
			double angle = orbitAngle(frames.get(i));
			assertTrue("angle " + angle, Math.abs(angle) < 1.003);
			up |= angle > last;
			down |= angle < last;
			last = angle;
		}
		assertTrue(up && down);
	}

	/**
	 * Drags while the wallpaper is hidden between two frames; returns the spin that the frame after
	 * would have had without the drag, and the spin it has.
	 */
	private float[] spinWithoutAndWithDrag(float fromX, float toX) throws Exception {
		this.host.frame(1);
		// The sleep lets a frame already under way be swapped, so the count read next stays fixed
		// while hidden.
		this.host.engine.onVisibilityChanged(false);
		Thread.sleep(100);
		int drawn = this.host.frames();
		float last = spin(this.host.frame(drawn - 1));
		this.host.drag(fromX, toX);
		this.host.engine.onVisibilityChanged(true);
		// The first value is one more 0.98 decay step from the last frame before hiding. The drag
		// made while hidden shows in the frame after.
		return new float[] { last * 0.98f, spin(this.host.frame(drawn)) };
	}

	@Test
	public void spinDecaysAndADragToTheRightLowersItByPhoneGain() throws Exception {
		this.host = new WallpaperHost(480, 800);
		assertEquals(spin(this.host.frame(1)) * 0.98f, spin(this.host.frame(2)), 1e-5f);

		float[] spins = spinWithoutAndWithDrag(100, 110);
		// A 10-pixel drag to the right must lower spin by exactly 0.07.
		assertEquals(spins[0] - 0.07f, spins[1], 1e-5f);
	}

	@Test
	public void aLongDragToTheLeftOnATabletRaisesSpinByTabletGain() throws Exception {
		this.host = new WallpaperHost(800, 1280);
		float[] spins = spinWithoutAndWithDrag(700, 10);
		// A 690-pixel drag to the left raises spin by only 0.04.
		assertEquals(spins[0] + 0.04f, spins[1], 1e-5f);
	}

	@Test
	public void hidingStopsFramesAndShowingResumesThem() throws Exception {
		this.host = new WallpaperHost(480, 800);
		this.host.frame(1);

		this.host.engine.onVisibilityChanged(false);
		assertFalse(ColorsLiveWallpaper.visible);
		Thread.sleep(100);
		int drawn = this.host.frames();
		Thread.sleep(200);
		assertEquals(drawn, this.host.frames());

		this.host.engine.onVisibilityChanged(true);
		assertTrue(ColorsLiveWallpaper.visible);
		// drawn + 2 needs three more swaps after the wallpaper is shown again.
		this.host.frame(drawn + 2);
	}
}
