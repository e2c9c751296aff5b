/*
 * Stand-in for the game's native library (the C++ game is not part of this project). It holds only
 * the natives that the Java layer calls and answers fixed plain settings; the two billing callbacks
 * print what they receive.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_com_dortevex_okp_AppActivity_AdjustIsUsing(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dortevex_okp_AppActivity_AdjustIsSandboxTest(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dortevex_okp_AppActivity_AdjustIsSandboxLoggingAll(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_dortevex_okp_AppActivity_AdjustGetAppToken(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "okpapptoken1");
}

JNIEXPORT jfloat JNICALL Java_com_dortevex_okp_AppActivity_QuaryHardwereScaler(JNIEnv *env, jclass cls, jint width, jint height)
{
    return 0.5f;
}

JNIEXPORT void JNICALL Java_com_dortevex_okp_AppActivity_SoundInit(JNIEnv *env, jclass cls, jobject context)
{
}

JNIEXPORT jstring JNICALL Java_com_dortevex_okp_AppActivity_BugSnagGetApiKey(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "0123456789abcdef0123456789abcdef");
}

JNIEXPORT void JNICALL Java_com_dortevex_okp_AppActivity_PurchasesProduct(JNIEnv *env, jclass cls, jobjectArray items, jint responseCode, jstring debugMessage)
{
    const char *message = debugMessage ? (*env)->GetStringUTFChars(env, debugMessage, NULL) : NULL;
    jsize count = items ? (*env)->GetArrayLength(env, items) : 0;
    fprintf(stderr, "native PurchasesProduct: responseCode=%d debugMessage=%s items=%d\n", responseCode, message ? message : "(null)", count);
    for (jsize i = 0; i < count; i++)
    {
        jstring item = (*env)->GetObjectArrayElement(env, items, i);
        const char *text = (*env)->GetStringUTFChars(env, item, NULL);
        fprintf(stderr, "native PurchasesProduct: item %s\n", text);
        (*env)->ReleaseStringUTFChars(env, item, text);
    }
    if (message) (*env)->ReleaseStringUTFChars(env, debugMessage, message);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_dortevex_okp_AppActivity_ConnectionSetupFinish(JNIEnv *env, jclass cls, jboolean success)
{
    fprintf(stderr, "native ConnectionSetupFinish: %s\n", success ? "true" : "false");
    fflush(stderr);
}

JNIEXPORT jboolean JNICALL Java_com_dortevex_okp_ThinkingAnalyticsWrapper_TDAnalyticsManagerInit(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_dortevex_okp_ThinkingAnalyticsWrapper_TDAnalyticsGetAppId(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "okp-thinkingdata-app");
}
