/*
 * Runs a GLRenderer on a thread of its own for a wallpaper engine. onSurfaceCreated starts the
 * thread, which sets up EGL on the holder and then loops. It waits on lock while paused or before
 * a size is known, calls onSurfaceChanged only after a size change, then draws, swaps and sleeps
 * frameDelay milliseconds. stopThread clears the thread field, interrupts the thread and joins it,
 * and the loop exits once that field no longer names it, releasing EGL in its finally block.
 * setRenderer must be called before the surface is created.
 */
package com.bradavex.service;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper engine that draws through its GLRenderer on a GL thread of its own, with EGL on the
 * engine's surface. The thread runs from surface creation until the surface or the engine goes,
 * waits the frame delay between frames and stops drawing while the wallpaper is hidden.
 */
public class GLEngine extends WallpaperService.Engine {
	private final Object lock = new Object();
	private GLRenderer renderer;
	/**
	 * The GL thread reads this every frame without the lock, hence volatile. A new value takes
	 * effect from the next sleep.
	 */
	private volatile long frameDelay;
	// Guarded by lock: the running GL thread (null once stopped), the pause flag and the size.
	private Thread thread;
	private boolean paused;
	private boolean sizeChanged;
	private int width;
	private int height;

	public GLEngine(WallpaperService service) {
		service.super();
	}

	public void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}

	public void setFrameDelay(long frameDelay) {
		this.frameDelay = frameDelay;
	}

	public void onPause() {
		synchronized (this.lock) {
			this.paused = true;
		}
	}

	public void onResume() {
		synchronized (this.lock) {
			this.paused = false;
			this.lock.notifyAll();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			onResume();
		} else {
			onPause();
		}
	}

	@Override
	public void onSurfaceCreated(final SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		synchronized (this.lock) {
			// No frame until onSurfaceChanged gives this surface its size.
			this.width = 0;
			// Each created surface gets a new thread. The loop recognises itself by comparing this
			// field with Thread.currentThread().
			this.thread = new Thread(() -> drawLoop(holder), "GLThread");
			this.thread.start();
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		synchronized (this.lock) {
			this.width = width;
			this.height = height;
			this.sizeChanged = true;
			this.lock.notifyAll();
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		stopThread();
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onDestroy() {
		stopThread();
		super.onDestroy();
	}

	/**
	 * Ends the GL thread and waits for it, so the surface is no longer drawn on once this returns.
	 */
	private void stopThread() {
		Thread stopping;
		synchronized (this.lock) {
			stopping = this.thread;
			this.thread = null;
			// Wakes a waiting loop so it sees that the field no longer names it and breaks out.
			this.lock.notifyAll();
		}
		if (stopping != null) {
			// The interrupt cuts short a Thread.sleep between frames. join then waits for the
			// finally block to release EGL.
			stopping.interrupt();
			try {
				stopping.join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt flag rather than losing it.
				Thread.currentThread().interrupt();
			}
		}
	}

	private void drawLoop(SurfaceHolder holder) {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		EGLConfig[] configs = new EGLConfig[1];
		// Asks for a 16-bit depth buffer and uses only the first config returned.
		egl.eglChooseConfig(display, new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE }, configs, 1, new int[1]);
		EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
		EGLSurface surface = egl.eglCreateWindowSurface(display, configs[0], holder, null);
		egl.eglMakeCurrent(display, surface, surface, context);
		GL10 gl = (GL10) context.getGL();
		this.renderer.onSurfaceCreated(gl);
		try {
			while (true) {
				boolean changed;
				int width;
				int height;
				synchronized (this.lock) {
					// Rechecks after each wakeup. A width of 0 means no size has arrived since the
					// surface was created.
					while (this.thread == Thread.currentThread() && (this.paused || this.width == 0)) {
						this.lock.wait();
					}
					if (this.thread != Thread.currentThread()) {
						break;
					}
					// Reading and clearing the flag under the lock means a size that arrives
					// during a frame is applied on the next one.
					changed = this.sizeChanged;
					this.sizeChanged = false;
					width = this.width;
					height = this.height;
				}
				if (changed) {
					this.renderer.onSurfaceChanged(gl, width, height);
				}
				this.renderer.onDrawFrame(gl);
				egl.eglSwapBuffers(display, surface);
				Thread.sleep(this.frameDelay);
			}
		} catch (InterruptedException e) {
			// Interrupted by stopThread: fall through to release EGL.
		} finally {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			egl.eglDestroyContext(display, context);
			egl.eglTerminate(display);
		}
	}
}
