/*
 * Stand-in for the device's EGL context (android-all's com.google.android.gles_jni.EGLContextImpl,
 * whose GL needs native code) under Robolectric, which has no EGL or GL. Test classpath only: it
 * comes ahead of android-all's class of the same name. EGL10 makes one for EGL_NO_CONTEXT when
 * it loads; there is no GL behind it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	/**
	 * The handle is dropped, where android-all's class keeps it for its native calls.
	 */
	public EGLContextImpl(long handle) {
	}

	@Override
	public GL getGL() {
		throw new UnsupportedOperationException("the EGL stand-in has no GL");
	}
}
