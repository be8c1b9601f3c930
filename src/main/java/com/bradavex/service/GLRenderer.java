/*
 * All three methods run in turn on the engine's GL thread with its context current, so they need
 * no locking among themselves.
 */
package com.bradavex.service;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws on a GLEngine's GL thread: onSurfaceCreated once the context exists, onSurfaceChanged on
 * each new size, then onDrawFrame once a frame.
 */
public interface GLRenderer {
	void onSurfaceCreated(GL10 gl);

	void onSurfaceChanged(GL10 gl, int width, int height);

	void onDrawFrame(GL10 gl);
}
