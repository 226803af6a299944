/*
 * Stand-in for the native library MLFunc that MLSDK and LoginActivity load with
 * System.loadLibrary. The real library cannot be had; this one only loads, so the
 * SDK's classes can start. It holds no key and exports no native method.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
