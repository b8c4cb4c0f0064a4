package com.google.android.gles_jni;

/**
 * Stand-in for android-all's GLImpl, whose class init needs the device's native GL: EGL10's
 * constants make one through EGLContextImpl outside Robolectric's sandbox. Nothing calls it; the
 * GL that the game draws with is gl.DeviceGL.
 */
public class GLImpl {
}
