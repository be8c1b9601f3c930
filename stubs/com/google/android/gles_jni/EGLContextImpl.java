package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * GPU stand-in, on the test class path only, for the framework's EGL context, whose GL is native.
 * Its GL10 draws nothing and records every call in EGLImpl.calls.
 */
public class EGLContextImpl extends EGLContext {
	/**
	 * GL calls here draw nothing and return 0 or null, unlike native GL.
	 */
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
}
