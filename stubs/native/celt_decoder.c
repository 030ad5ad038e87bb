/*
 * Stand-in for the device's native "celt_decoder" library (no served package decodes this CELT
 * stream): each block of compressedSize bytes holds signed 8-bit amplitudes, spread evenly over
 * the frameSize samples it decodes to. The game server's stand-in encodes the same way.
 */
#include <jni.h>

static int frame_size, compressed_size;

JNIEXPORT void JNICALL Java_com_telvator_streaming_client_android_AndroidCeltCodec_initializeCeltDecoder(
        JNIEnv *env, jclass type, jint sampleSize, jint compressedSize, jint sampleFrequency, jint channels) {
    frame_size = sampleSize;
    compressed_size = compressedSize;
}

JNIEXPORT void JNICALL Java_com_telvator_streaming_client_android_AndroidCeltCodec_freeCeltDecoder(
        JNIEnv *env, jclass type) {
    frame_size = 0;
}

JNIEXPORT void JNICALL Java_com_telvator_streaming_client_android_AndroidCeltCodec_celtDecode(
        JNIEnv *env, jclass type, jbyteArray data, jshortArray out) {
    jsize length = (*env)->GetArrayLength(env, data);
    jsize count = (*env)->GetArrayLength(env, out);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jshort *samples = (*env)->GetShortArrayElements(env, out, NULL);
    for (jsize i = 0; i < count && length > 0; i++) {
        samples[i] = (jshort) (in[(jlong) i * length / count] * 256);
    }
    (*env)->ReleaseShortArrayElements(env, out, samples, 0);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
}
