/*
 * Stand-in for the native game (the C++ side of the cocos2d-x app, not part of this project).
 * Each result callback that the Java side declares `native` is logged through android.util.Log
 * with tag "NativeGame" as "class|code|message" (or "class|event|message"); the crash-report
 * getters of AnalyticsBugly return their own name.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void report(JNIEnv *env, jstring cls, const char *what, jstring msg) {
    const char *c = chars(env, cls), *m = chars(env, msg);
    size_t n = (c ? strlen(c) : 4) + strlen(what) + (m ? strlen(m) : 4) + 3;
    char *line = malloc(n);
    snprintf(line, n, "%s|%s|%s", c ? c : "null", what, m ? m : "null");
    release(env, cls, c);
    release(env, msg, m);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "NativeGame"), (*env)->NewStringUTF(env, line));
    free(line);
}

static void report_code(JNIEnv *env, jstring cls, jint code, jstring msg) {
    char what[16];
    snprintf(what, sizeof what, "%d", (int) code);
    report(env, cls, what, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_ShareWrapper_nativeOnShareResult(JNIEnv *env, jclass c, jstring cls, jint code, jstring msg) {
    report_code(env, cls, code, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_UserWrapper_nativeOnActionResult(JNIEnv *env, jclass c, jstring cls, jint code, jstring msg) {
    report_code(env, cls, code, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_AdMobWrapper_nativeOnAdsResult(JNIEnv *env, jclass c, jstring cls, jint code, jstring msg) {
    report_code(env, cls, code, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_AudienceNetworkWrapper_nativeOnAdsResult(JNIEnv *env, jclass c, jstring cls, jint code, jstring msg) {
    report_code(env, cls, code, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_PhotoAndroidWrapper_nativeOnPhotoResult(JNIEnv *env, jclass c, jstring cls, jint code, jstring msg) {
    report_code(env, cls, code, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_AnalyticsWrapper_nativeOnAnalyticsEvent(JNIEnv *env, jclass c, jstring cls, jstring event, jstring msg) {
    const char *e = chars(env, event);
    report(env, cls, e ? e : "null", msg);
    release(env, event, e);
}

#define GETTER(name) \
    JNIEXPORT jstring JNICALL Java_org_cocos2dx_plugin_AnalyticsBugly_##name(JNIEnv *env, jclass c) { \
        return (*env)->NewStringUTF(env, #name); \
    }

GETTER(nativeGetLuaStack)
GETTER(getFreeMem)
GETTER(getTextureMem)
GETTER(getLuaMem)
GETTER(getCurModule)
GETTER(getRunningTime)
GETTER(getVBOInfo)
GETTER(getTextureCacheInfo)
GETTER(getGLStatus)
GETTER(getLastSpineConfig)
GETTER(getLastArmatureConfig)
