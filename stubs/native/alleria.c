/* Stand-in for the AR engine's native plugin libAlleRia-Plugin (the Unity/AlleRia engine is not
 * available here): takes each camera frame and reports its size to the engine log. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_cn_alleria_engine_AlleRiaNative_nativeCameraFrameProcessing(
        JNIEnv *env, jclass cls, jint width, jint height, jbyteArray y, jint pixelStride, jbyteArray uv) {
    char text[96];
    jclass helper = (*env)->FindClass(env, "cn/alleria/engine/UnityActivityHelper");
    jclass levels = (*env)->FindClass(env, "cn/alleria/engine/LogLevel");
    jfieldID info = (*env)->GetStaticFieldID(env, levels, "LOG_INFO", "Lcn/alleria/engine/LogLevel;");
    jmethodID log = (*env)->GetStaticMethodID(env, helper, "log", "(Lcn/alleria/engine/LogLevel;Ljava/lang/String;)V");
    snprintf(text, sizeof text, "frame %dx%d y=%d uv=%d stride=%d", width, height,
             y ? (*env)->GetArrayLength(env, y) : 0, uv ? (*env)->GetArrayLength(env, uv) : 0, pixelStride);
    (*env)->CallStaticVoidMethod(env, helper, log, (*env)->GetStaticObjectField(env, levels, info),
                                 (*env)->NewStringUTF(env, text));
}
