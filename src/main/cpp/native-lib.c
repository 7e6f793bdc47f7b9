/* native-lib: hands AppController the encoded keys that the build gives as NATIVE_KEYS. */
#include <jni.h>

#ifndef NATIVE_KEYS
#define NATIVE_KEYS ""
#endif

JNIEXPORT jobjectArray JNICALL
Java_lorronia_wastickerapps_stickers_AppController_stringFromJNI(JNIEnv *env, jobject thiz) {
    jobjectArray keys = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, keys, 0, (*env)->NewStringUTF(env, NATIVE_KEYS));
    return keys;
}
