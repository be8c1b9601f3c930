package com.google.android.gles_jni;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * GPU stand-in, on the test class path only, for the framework's EGL context, whose GL is native.
 * Its GL10 draws nothing and records every call in EGLImpl.calls: its name, then its arguments,
 * a FloatBuffer copied out as a float[] and a float[] copied as it is at the call.
 */
public class EGLContextImpl extends EGLContext {
	private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				EGLImpl.record(method.getName(), args);
				return method.getReturnType() == int.class ? 0 : null;
			});

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return this.gl;
	}

	static Object copy(Object arg) {
		if (arg instanceof FloatBuffer) {
			FloatBuffer buffer = ((FloatBuffer) arg).duplicate();
			buffer.rewind();
			float[] floats = new float[buffer.remaining()];
			buffer.get(floats);
			return floats;
		}
		return arg instanceof float[] ? ((float[]) arg).clone() : arg;
	}
}
