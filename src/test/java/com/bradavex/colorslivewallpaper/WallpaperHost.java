/*
 * Shared helper for the wallpaper tests. The constructor clears the recorded GL calls, builds the
 * service through Robolectric, creates its engine and replays the attach and surface callbacks, so
 * the engine starts drawing. Tests split the recorded calls into frames at each eglSwapBuffers,
 * waiting up to ten seconds for one to appear, and end with stop. The list is filled from the GL
 * thread, so every read locks it.
 */
package com.bradavex.colorslivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part that Android does for a live wallpaper and Robolectric does not: creates
 * ColorsLiveWallpaper, asks it for an engine, attaches it (not as a preview) and hands it a surface
 * holder and the callbacks in the system's order. It reads the frames drawn from the GPU stand-in
 * in stubs/.
 */
final class WallpaperHost {
	final ColorsLiveWallpaper service;
	final WallpaperEngine engine;
	private final ServiceController<ColorsLiveWallpaper> controller;
	private final SurfaceHolder holder;
	private final List<Object[]> calls;

	@SuppressWarnings("unchecked")
	WallpaperHost(int width, int height) throws Exception {
		// Clearing drops calls recorded by an earlier test, so frame 0 is this engine's first
		// frame.
		this.calls = (List<Object[]>) EGLContext.getEGL().getClass().getField("calls").get(null);
		this.calls.clear();
		this.controller = Robolectric.buildService(ColorsLiveWallpaper.class).create();
		this.service = this.controller.get();
		this.engine = (WallpaperEngine) this.service.onCreateEngine();
		// The system's attach record, which isPreview() reads; no constructor runs, so mIsPreview
		// is false.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance makes the record without running any constructor, so none of its
		// arguments are needed.
		Object record = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(this.engine, "mIWallpaperEngine", record);
		this.holder = new SurfaceView(this.service).getHolder();
		this.engine.onCreate(this.holder);
		this.engine.onSurfaceCreated(this.holder);
		this.engine.onSurfaceChanged(this.holder, PixelFormat.RGBX_8888, width, height);
		this.engine.onVisibilityChanged(true);
	}

	void drag(float fromX, float toX) {
		// The events are at 0 and 10 ms with y fixed at 100, so drags differ only in x, from down
		// to move.
		this.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		this.engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
	}

	void stop() {
		// Tears down in the system's order: hide, destroy the surface, destroy the engine, then
		// destroy the service.
		this.engine.onVisibilityChanged(false);
		this.engine.onSurfaceDestroyed(this.holder);
		this.engine.onDestroy();
		this.controller.destroy();
	}

	/**
	 * How many frames have been swapped so far.
	 */
	int frames() {
		synchronized (this.calls) {
			// Counts swaps only, so a frame that is drawn but not yet swapped is left out.
			return (int) this.calls.stream().filter(call -> call[0].equals("eglSwapBuffers")).count();
		}
	}

	/**
	 * The GL calls of the frame with that index (0 is the first), waiting until it is swapped.
	 */
	List<Object[]> frame(int index) throws InterruptedException {
		return framesTo(index).get(index);
	}

	/**
	 * The GL calls of each frame from the first to the one with that index, waiting until it is
	 * swapped.
	 */
	List<List<Object[]>> framesTo(int index) throws InterruptedException {
		// The loop rescans every 5 ms and fails the test once this ten-second deadline passes.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			List<List<Object[]>> frames = new ArrayList<List<Object[]>>();
			List<Object[]> frame = new ArrayList<Object[]>();
			synchronized (this.calls) {
				for (Object[] call : this.calls) {
					if (!call[0].equals("eglSwapBuffers")) {
						frame.add(call);
					} else {
						// Calls before a swap form one frame, and calls after the last swap wait
						// for their swap. For index 2, the scan returns at the third swap with
						// three frames.
						frames.add(frame);
						if (frames.size() > index) {
							return frames;
						}
						frame = new ArrayList<Object[]>();
					}
				}
			}
			assertTrue("frame " + index + " not drawn", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
		}
	}

	static List<Object[]> callsNamed(List<Object[]> frame, String name) {
		List<Object[]> named = new ArrayList<Object[]>();
		for (Object[] call : frame) {
			if (call[0].equals(name)) {
				named.add(call);
			}
		}
		return named;
	}

	/**
	 * Asserts that each shape in the frame is drawn with the four colours at alpha 0.8 on its
	 * first four vertices.
	 */
	static void assertColours(List<Object[]> frame, int... colours) {
		float[] expected = new float[16];
		for (int i = 0; i < 4; i++) {
			// For example, Color.rgb(200, 100, 0) expects 0.784, 0.392 and 0, with alpha 0.8.
			expected[i * 4] = Color.red(colours[i]) / 255f;
			expected[i * 4 + 1] = Color.green(colours[i]) / 255f;
			expected[i * 4 + 2] = Color.blue(colours[i]) / 255f;
			expected[i * 4 + 3] = 0.8f;
		}
		for (Object[] call : callsNamed(frame, "glColorPointer")) {
			float[] drawn = new float[16];
			// Only the first 16 floats, the RGBA of vertices 0 to 3, are compared; the rest of the
			// buffer is not checked.
			System.arraycopy((float[]) call[4], 0, drawn, 0, 16);
			assertArrayEquals(expected, drawn, 1e-6f);
		}
	}
}
