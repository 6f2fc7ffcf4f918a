/*
 * Stand-in for the device's EGL (android-all's com.google.android.gles_jni.EGLImpl, which needs
 * native code) under Robolectric, which has no EGL. Test classpath only: it comes ahead of
 * android-all's class of the same name, so EGLContext.getEGL() returns it. It is one display with
 * one RGBA8888 OpenGL ES 2.0 config and answers the display and config queries from it; it draws
 * nothing, so every other call throws.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final Config config = new Config(EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8,
			EGL_ALPHA_SIZE, 8, EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 8,
			EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_SURFACE_TYPE, EGL_WINDOW_BIT);

	/** A config as attribute, value pairs; a wanted size is a minimum, a wanted type a bit mask. */
	private static class Config extends EGLConfig {
		final int[] attribs;

		Config(int... attribs) {
			this.attribs = attribs;
		}

		int get(int attrib) {
			for (int i = 0; i < attribs.length; i += 2)
				if (attribs[i] == attrib) return attribs[i + 1];
			return 0;
		}

		/**
		 * Every wanted attribute other than the two type masks is checked as a minimum here,
		 * whereas EGL matches some, such as EGL_LEVEL and EGL_CONFIG_CAVEAT, exactly; an attribute
		 * this config lacks counts as 0.
		 */
		boolean matches(int[] wanted) {
			for (int i = 0; wanted != null && wanted[i] != EGL_NONE; i += 2) {
				int want = wanted[i + 1], have = get(wanted[i]);
				boolean mask = wanted[i] == EGL_RENDERABLE_TYPE || wanted[i] == EGL_SURFACE_TYPE;
				if (want != EGL_DONT_CARE && (mask ? (have & want) != want : have < want)) return false;
			}
			return true;
		}
	}

	private static UnsupportedOperationException unused() {
		return new UnsupportedOperationException("the EGL stand-in answers display and config queries only");
	}

	public EGLDisplay eglGetDisplay(Object native_display) {
		return display;
	}

	/**
	 * This always reports EGL 1.4, whereas EGL gives the version of the implementation it opened.
	 */
	public boolean eglInitialize(EGLDisplay dpy, int[] major_minor) {
		if (major_minor != null) {
			major_minor[0] = 1;
			major_minor[1] = 4;
		}
		return true;
	}

	public boolean eglChooseConfig(EGLDisplay dpy, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
		num_config[0] = config.matches(attrib_list) ? 1 : 0;
		if (configs != null && config_size > 0 && num_config[0] > 0) configs[0] = config;
		return true;
	}

	public boolean eglTerminate(EGLDisplay dpy) {
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay dpy, EGLSurface surface, Object native_pixmap) { throw unused(); }
	public EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig cfg, EGLContext share_context, int[] attrib_list) { throw unused(); }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig cfg, int[] attrib_list) { throw unused(); }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig cfg, Object native_pixmap, int[] attrib_list) { throw unused(); }
	public EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig cfg, Object native_window, int[] attrib_list) { throw unused(); }
	public boolean eglDestroyContext(EGLDisplay dpy, EGLContext context) { throw unused(); }
	public boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) { throw unused(); }
	public boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig cfg, int attribute, int[] value) { throw unused(); }
	public boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] configs, int config_size, int[] num_config) { throw unused(); }
	public EGLContext eglGetCurrentContext() { throw unused(); }
	public EGLDisplay eglGetCurrentDisplay() { throw unused(); }
	public EGLSurface eglGetCurrentSurface(int readdraw) { throw unused(); }
	public int eglGetError() { throw unused(); }
	public boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext context) { throw unused(); }
	public boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value) { throw unused(); }
	public String eglQueryString(EGLDisplay dpy, int name) { throw unused(); }
	public boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value) { throw unused(); }
	public boolean eglReleaseThread() { throw unused(); }
	public boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) { throw unused(); }
	public boolean eglWaitGL() { throw unused(); }
	public boolean eglWaitNative(int engine, Object bindTarget) { throw unused(); }
}
