/*
 * Stand-in for the device's native "videoFrameExtractor" library: the JNI side of
 * AndroidFfmpegCodec. It decodes through the "ffmpeg" stand-in and puts each frame into the given
 * Bitmap with Bitmap.setPixels.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

int ffmpeg_open(void);
void ffmpeg_close(void);
int ffmpeg_decode(const uint8_t *data, int size, int32_t *argb, int width, int height);

static int32_t *pixels;
static int frame_width, frame_height;

JNIEXPORT void JNICALL Java_com_telvator_streaming_client_android_AndroidFfmpegCodec_initializeVideoDecoder(
        JNIEnv *env, jclass type, jint width, jint height) {
    frame_width = width;
    frame_height = height;
    pixels = calloc((size_t) width * height, sizeof(int32_t));
    if (ffmpeg_open() < 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "No H.264 decoder");
    }
}

JNIEXPORT void JNICALL Java_com_telvator_streaming_client_android_AndroidFfmpegCodec_freeVideoDecoder(
        JNIEnv *env, jclass type) {
    ffmpeg_close();
    free(pixels);
    pixels = NULL;
}

JNIEXPORT jboolean JNICALL Java_com_telvator_streaming_client_android_AndroidFfmpegCodec_stepFrame(
        JNIEnv *env, jclass type, jint size, jbyteArray data, jobject bitmap) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int frames = ffmpeg_decode((const uint8_t *) bytes, size, pixels, frame_width, frame_height);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (frames == 0) {
        return JNI_FALSE;
    }
    jintArray argb = (*env)->NewIntArray(env, frame_width * frame_height);
    (*env)->SetIntArrayRegion(env, argb, 0, frame_width * frame_height, pixels);
    jmethodID setPixels = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, setPixels, argb, 0, frame_width, 0, 0, frame_width, frame_height);
    (*env)->DeleteLocalRef(env, argb);
    return JNI_TRUE;
}
