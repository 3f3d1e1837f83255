/*
 * Stand-in for the native renderer "vrsoft" that VRSoftJNI loads. It is not the renderer: it
 * draws nothing and does no camera maths. It hands out distinct handles and keeps, per handle,
 * the shape, the five values of setPTZ and the four of setRotateZoom, so that what the Java side
 * sent can be read back. Every other call only takes its arguments. With the environment variable
 * VRSOFT_TRACE set, each call prints one line, its name and its arguments, to standard error.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_sytavel_vrsoft_VRSoftJNI_##name

struct handle_state {
    int shape;
    double ptz[5];
    double rotate_zoom[4];
};

static struct handle_state *states = NULL;
static int state_count = 0;

static void trace(const char *format, ...) {
    if (getenv("VRSOFT_TRACE") == NULL) {
        return;
    }
    va_list args;
    va_start(args, format);
    vfprintf(stderr, format, args);
    va_end(args);
    fputc('\n', stderr);
}

/* Handles are 1, 2, 3, ...; any other number has no state. */
static struct handle_state *state_of(jint handle) {
    return handle >= 1 && handle <= state_count ? &states[handle - 1] : NULL;
}

static jint new_handle(void) {
    struct handle_state *grown = realloc(states, (state_count + 1) * sizeof *states);
    if (grown == NULL) {
        return -1;
    }
    states = grown;
    states[state_count] = (struct handle_state) {0};
    return ++state_count;
}

static jint array_length(JNIEnv *env, jarray array) {
    return array == NULL ? -1 : (*env)->GetArrayLength(env, array);
}

JNIEXPORT jint JNICALL FN(createHandle)(JNIEnv *env, jclass cls) {
    jint handle = new_handle();
    trace("createHandle() = %d", handle);
    return handle;
}

JNIEXPORT jint JNICALL FN(createHandleNoTouchEvent)(JNIEnv *env, jclass cls) {
    jint handle = new_handle();
    trace("createHandleNoTouchEvent() = %d", handle);
    return handle;
}

JNIEXPORT void JNICALL FN(releaseHandle)(JNIEnv *env, jclass cls, jint handle, jint value) {
    trace("releaseHandle(%d, %d)", handle, value);
}

JNIEXPORT void JNICALL FN(setType)(JNIEnv *env, jclass cls, jint handle, jint type) {
    trace("setType(%d, %d)", handle, type);
}

JNIEXPORT void JNICALL FN(setParams)(JNIEnv *env, jclass cls, jint handle, jint type, jint displayWidth,
                                     jint displayHeight, jint surfaceWidth, jint surfaceHeight) {
    trace("setParams(%d, %d, %d, %d, %d, %d)", handle, type, displayWidth, displayHeight, surfaceWidth,
          surfaceHeight);
}

JNIEXPORT void JNICALL FN(prepare)(JNIEnv *env, jclass cls, jint handle) {
    trace("prepare(%d)", handle);
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls, jint handle, jint width, jint height) {
    trace("init(%d, %d, %d)", handle, width, height);
}

JNIEXPORT void JNICALL FN(drawSelf)(JNIEnv *env, jclass cls, jint handle, jint drawMode) {
    trace("drawSelf(%d, %d)", handle, drawMode);
}

JNIEXPORT void JNICALL FN(cleanUp)(JNIEnv *env, jclass cls, jint handle, jint value) {
    trace("cleanUp(%d, %d)", handle, value);
}

JNIEXPORT void JNICALL FN(setRGBTexture)(JNIEnv *env, jclass cls, jint handle, jbyteArray data, jint byteLen,
                                         jint width, jint height) {
    trace("setRGBTexture(%d, byte[%d], %d, %d, %d)", handle, array_length(env, data), byteLen, width, height);
}

JNIEXPORT void JNICALL FN(setYUVTexture)(JNIEnv *env, jclass cls, jint handle, jbyteArray data, jint byteLen,
                                         jint width, jint height) {
    trace("setYUVTexture(%d, byte[%d], %d, %d, %d)", handle, array_length(env, data), byteLen, width, height);
}

JNIEXPORT void JNICALL FN(setTexture)(JNIEnv *env, jclass cls, jint textureNo, jint colorSpace, jbyteArray data,
                                      jint byteLen, jint width, jint height) {
    trace("setTexture(%d, %d, byte[%d], %d, %d, %d)", textureNo, colorSpace, array_length(env, data), byteLen,
          width, height);
}

JNIEXPORT void JNICALL FN(setCameraMount)(JNIEnv *env, jclass cls, jint handle, jint mount) {
    trace("setCameraMount(%d, %d)", handle, mount);
}

JNIEXPORT void JNICALL FN(setShape)(JNIEnv *env, jclass cls, jint handle, jint shape) {
    trace("setShape(%d, %d)", handle, shape);
    struct handle_state *state = state_of(handle);
    if (state != NULL) {
        state->shape = shape;
    }
}

JNIEXPORT jint JNICALL FN(getShape)(JNIEnv *env, jclass cls, jint handle) {
    struct handle_state *state = state_of(handle);
    jint shape = state == NULL ? 0 : state->shape;
    trace("getShape(%d) = %d", handle, shape);
    return shape;
}

JNIEXPORT void JNICALL FN(setPTZ)(JNIEnv *env, jclass cls, jint handle, jdouble pan, jdouble tilt, jdouble zoom,
                                  jdouble roll, jdouble wallAngle) {
    trace("setPTZ(%d, %g, %g, %g, %g, %g)", handle, pan, tilt, zoom, roll, wallAngle);
    struct handle_state *state = state_of(handle);
    if (state != NULL) {
        double values[5] = {pan, tilt, zoom, roll, wallAngle};
        memcpy(state->ptz, values, sizeof values);
    }
}

JNIEXPORT void JNICALL FN(getPTZ)(JNIEnv *env, jclass cls, jint handle, jdoubleArray array) {
    trace("getPTZ(%d, double[%d])", handle, array_length(env, array));
    struct handle_state *state = state_of(handle);
    if (state != NULL) {
        (*env)->SetDoubleArrayRegion(env, array, 0, 5, state->ptz);
    }
}

JNIEXPORT void JNICALL FN(setRotateZoom)(JNIEnv *env, jclass cls, jint handle, jdouble rotateX, jdouble rotateY,
                                         jdouble rotateZ, jdouble zoom) {
    trace("setRotateZoom(%d, %g, %g, %g, %g)", handle, rotateX, rotateY, rotateZ, zoom);
    struct handle_state *state = state_of(handle);
    if (state != NULL) {
        double values[4] = {rotateX, rotateY, rotateZ, zoom};
        memcpy(state->rotate_zoom, values, sizeof values);
    }
}

JNIEXPORT void JNICALL FN(getRotateZoom)(JNIEnv *env, jclass cls, jint handle, jdoubleArray array) {
    trace("getRotateZoom(%d, double[%d])", handle, array_length(env, array));
    struct handle_state *state = state_of(handle);
    if (state != NULL) {
        (*env)->SetDoubleArrayRegion(env, array, 0, 4, state->rotate_zoom);
    }
}

JNIEXPORT void JNICALL FN(setDrawMode)(JNIEnv *env, jclass cls, jint handle, jint mode) {
    trace("setDrawMode(%d, %d)", handle, mode);
}

JNIEXPORT void JNICALL FN(setDrawModeCartoon)(JNIEnv *env, jclass cls, jint handle, jint drawMode, jint alpha,
                                              jint cartoon11, jint cartoon12) {
    trace("setDrawModeCartoon(%d, %d, %d, %d, %d)", handle, drawMode, alpha, cartoon11, cartoon12);
}

JNIEXPORT void JNICALL FN(onTouchDown)(JNIEnv *env, jclass cls, jint handle, jfloat x, jfloat y) {
    trace("onTouchDown(%d, %g, %g)", handle, x, y);
}

JNIEXPORT void JNICALL FN(onTouchUp)(JNIEnv *env, jclass cls, jint handle, jfloat x, jfloat y) {
    trace("onTouchUp(%d, %g, %g)", handle, x, y);
}

JNIEXPORT void JNICALL FN(onTouchMove)(JNIEnv *env, jclass cls, jint handle, jfloat x, jfloat y) {
    trace("onTouchMove(%d, %g, %g)", handle, x, y);
}

JNIEXPORT void JNICALL FN(onTouchPinch)(JNIEnv *env, jclass cls, jint handle, jfloat x0, jfloat y0, jfloat x1,
                                        jfloat y1) {
    trace("onTouchPinch(%d, %g, %g, %g, %g)", handle, x0, y0, x1, y1);
}

JNIEXPORT void JNICALL FN(onTouchFling)(JNIEnv *env, jclass cls, jint handle, jfloat x, jfloat y) {
    trace("onTouchFling(%d, %g, %g)", handle, x, y);
}

JNIEXPORT void JNICALL FN(onAccelerometer)(JNIEnv *env, jclass cls, jint handle, jfloat p, jfloat t, jfloat z) {
    trace("onAccelerometer(%d, %g, %g, %g)", handle, p, t, z);
}

JNIEXPORT void JNICALL FN(onOrientation)(JNIEnv *env, jclass cls, jint handle, jfloat p, jfloat t, jfloat z) {
    trace("onOrientation(%d, %g, %g, %g)", handle, p, t, z);
}

JNIEXPORT void JNICALL FN(autoAdjust)(JNIEnv *env, jclass cls, jint handle) {
    trace("autoAdjust(%d)", handle);
}

JNIEXPORT void JNICALL FN(startAutoCruise)(JNIEnv *env, jclass cls, jint handle, jdouble reserver) {
    trace("startAutoCruise(%d, %g)", handle, reserver);
}

JNIEXPORT void JNICALL FN(stopAutoCruise)(JNIEnv *env, jclass cls, jint handle) {
    trace("stopAutoCruise(%d)", handle);
}

JNIEXPORT void JNICALL FN(displayRect)(JNIEnv *env, jclass cls, jint handle, jint isShow, jint leftX, jint leftY,
                                       jint rightX, jint rightY, jint index) {
    trace("displayRect(%d, %d, %d, %d, %d, %d, %d)", handle, isShow, leftX, leftY, rightX, rightY, index);
}

JNIEXPORT void JNICALL FN(displayTarget)(JNIEnv *env, jclass cls, jint handle, jint isShow, jint centerX,
                                         jint centerY, jint index) {
    trace("displayTarget(%d, %d, %d, %d, %d)", handle, isShow, centerX, centerY, index);
}
