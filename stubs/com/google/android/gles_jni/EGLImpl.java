package com.google.android.gles_jni;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * GPU stand-in, on the test class path only, for the framework's native EGL, which
 * EGLContext.getEGL() creates by this name. There is no GPU under Robolectric: displays, configs and
 * surfaces are plain handles, contexts are the stand-in EGLContextImpl, and {@link #calls} holds, in
 * order, every GL call and each eglSwapBuffers: its name, then its arguments as they were at the
 * call, a FloatBuffer copied out as a float[]. This class loads outside Robolectric's sandbox, so
 * tests reach {@link #calls} through EGLContext.getEGL().getClass().
 */
public class EGLImpl implements EGL10 {
	public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

	static void record(String name, Object[] args) {
		Object[] call = new Object[args == null ? 1 : args.length + 1];
		call[0] = name;
		for (int i = 1; i < call.length; i++) {
			Object arg = args[i - 1];
			if (arg instanceof FloatBuffer) {
				FloatBuffer buffer = ((FloatBuffer) arg).duplicate();
				buffer.rewind();
				float[] floats = new float[buffer.remaining()];
				buffer.get(floats);
				arg = floats;
			}
			call[i] = arg instanceof float[] ? ((float[]) arg).clone() : arg;
		}
		calls.add(call);
	}

	/**
	 * Ignores the attribute list and always yields one config, whereas real EGL returns only
	 * configs that match.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] numConfig) {
		return eglGetConfigs(display, configs, size, numConfig);
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	/**
	 * Returns false and fills nothing, whereas real EGL reports the attribute's value.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		return false;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] numConfig) {
		if (configs != null && size > 0) {
			configs[0] = new EGLConfigImpl(1);
		}
		numConfig[0] = 1;
		return true;
	}

	public EGLContext eglGetCurrentContext() {
		return null;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return null;
	}

	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return null;
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return new EGLDisplayImpl(1);
	}

	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	public boolean eglReleaseThread() {
		return true;
	}

	/**
	 * Records the swap and shows nothing, whereas real EGL posts the frame to the window.
	 */
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		record("eglSwapBuffers", null);
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
