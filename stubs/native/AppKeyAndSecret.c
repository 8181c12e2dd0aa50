/*
 * Stand-in for the missing native library libAppKeyAndSecret, which holds the app's real key and
 * secret and cannot be had here. It knows no real key: it hands back the key and secret given in
 * the environment (BEAUTYLINK_APP_KEY, BEAUTYLINK_APP_SECRET), the same settings the stub server
 * checks Sign with. Only the functions the app calls are here.
 */
#include <jni.h>
#include <stdlib.h>

static jstring fromEnvironment(JNIEnv *env, const char *name) {
	const char *value = getenv(name);
	return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_arcsoft_beautylink_libs_AppKeyAndSecret_getAppKeyRelease(JNIEnv *env, jclass cls) {
	return fromEnvironment(env, "BEAUTYLINK_APP_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_arcsoft_beautylink_libs_AppKeyAndSecret_getAppSecretRelease(JNIEnv *env, jclass cls) {
	return fromEnvironment(env, "BEAUTYLINK_APP_SECRET");
}

JNIEXPORT jboolean JNICALL
Java_com_arcsoft_beautylink_libs_AppKeyAndSecret_initialize(JNIEnv *env, jclass cls, jobject context) {
	return JNI_TRUE;
}
