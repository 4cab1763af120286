/*
 * Stand-in for the game's native library (libtaltarex.so), which implements the JNIOn* natives
 * of AndroidPluginCallback, HSSDKPluginCallback and WXSDKPluginCallback. Each native hands
 * "Class.Method" and its arguments, as text, to UnityPlayer.UnitySendMessage, the way the game
 * would receive them.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* FindClass inside a native method uses the loader of the class that declared it, so this
 * reaches the same UnityPlayer the app sees. */
static void send(JNIEnv *env, const char *cls, const char *method, const char *text)
{
    jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
    if (player == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (m == NULL) return;
    jstring a = (*env)->NewStringUTF(env, cls);
    jstring b = (*env)->NewStringUTF(env, method);
    jstring c = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, player, m, a, b, c);
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, b);
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, player);
}

static void send_string(JNIEnv *env, const char *cls, const char *method, jstring s)
{
    if (s == NULL) {
        send(env, cls, method, "null");
        return;
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    send(env, cls, method, utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
}

static void send_int(JNIEnv *env, const char *cls, const char *method, jint value)
{
    char buf[32];
    snprintf(buf, sizeof buf, "%d", (int) value);
    send(env, cls, method, buf);
}

/* A String[] arrives as a JSON array of its elements; a null array as "null". */
static void send_strings(JNIEnv *env, const char *cls, const char *method, jobjectArray arr)
{
    if (arr == NULL) {
        send(env, cls, method, "null");
        return;
    }
    jsize n = (*env)->GetArrayLength(env, arr);
    size_t cap = 3, len = 1;
    char *buf = malloc(cap);
    strcpy(buf, "[");
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, arr, i);
        const char *utf = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        size_t need = len + (utf ? strlen(utf) + 2 : 4) + 2;
        if (need > cap) {
            cap = need * 2;
            buf = realloc(buf, cap);
        }
        if (i > 0) buf[len++] = ',';
        len += sprintf(buf + len, utf ? "\"%s\"" : "null", utf);
        if (utf) (*env)->ReleaseStringUTFChars(env, s, utf);
        if (s) (*env)->DeleteLocalRef(env, s);
    }
    strcpy(buf + len, "]");
    send(env, cls, method, buf);
    free(buf);
}

#define NATIVE(cls, name) JNIEXPORT void JNICALL Java_com_taltarex_unity_plugin_##cls##_JNI##name
#define A "AndroidPluginCallback"
#define H "HSSDKPluginCallback"
#define W "WXSDKPluginCallback"

NATIVE(AndroidPluginCallback, OnEnterBackground)(JNIEnv *e, jclass c) { send(e, A, "OnEnterBackground", ""); }
NATIVE(AndroidPluginCallback, OnEnterForeground)(JNIEnv *e, jclass c, jint d) { send_int(e, A, "OnEnterForeground", d); }
NATIVE(AndroidPluginCallback, OnTerminate)(JNIEnv *e, jclass c) { send(e, A, "OnTerminate", ""); }
NATIVE(AndroidPluginCallback, OnKeyUp)(JNIEnv *e, jclass c, jint k) { send_int(e, A, "OnKeyUp", k); }
NATIVE(AndroidPluginCallback, OnGetClipboardText)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnGetClipboardText", s); }
NATIVE(AndroidPluginCallback, OnInputTextChanged)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnInputTextChanged", s); }
NATIVE(AndroidPluginCallback, OnInputReturn)(JNIEnv *e, jclass c) { send(e, A, "OnInputReturn", ""); }
NATIVE(AndroidPluginCallback, OnEditDialogShow)(JNIEnv *e, jclass c) { send(e, A, "OnEditDialogShow", ""); }
NATIVE(AndroidPluginCallback, OnEditDialogHide)(JNIEnv *e, jclass c) { send(e, A, "OnEditDialogHide", ""); }
NATIVE(AndroidPluginCallback, OnEditDialogClick)(JNIEnv *e, jclass c, jfloat x, jfloat y)
{
    char buf[64];
    snprintf(buf, sizeof buf, "%g,%g", (double) x, (double) y);
    send(e, A, "OnEditDialogClick", buf);
}
NATIVE(AndroidPluginCallback, OnSelectImage)(JNIEnv *e, jclass c, jobjectArray a) { send_strings(e, A, "OnSelectImage", a); }
NATIVE(AndroidPluginCallback, OnScanQRCode)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnScanQRCode", s); }
NATIVE(AndroidPluginCallback, OnGetKeyboardHeight)(JNIEnv *e, jclass c, jint h) { send_int(e, A, "OnGetKeyboardHeight", h); }
NATIVE(AndroidPluginCallback, OnPrintLog)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnPrintLog", s); }
NATIVE(AndroidPluginCallback, OnCropImage)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnCropImage", s); }
NATIVE(AndroidPluginCallback, OnPhotograph)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnPhotograph", s); }
NATIVE(AndroidPluginCallback, OnNetworkChanged)(JNIEnv *e, jclass c) { send(e, A, "OnNetworkChanged", ""); }
NATIVE(AndroidPluginCallback, OnRequestPermission)(JNIEnv *e, jclass c, jstring s) { send_string(e, A, "OnRequestPermission", s); }

NATIVE(HSSDKPluginCallback, OnLogin)(JNIEnv *e, jclass c, jstring s) { send_string(e, H, "OnLogin", s); }
NATIVE(HSSDKPluginCallback, OnLogout)(JNIEnv *e, jclass c, jstring s) { send_string(e, H, "OnLogout", s); }
NATIVE(HSSDKPluginCallback, OnPay)(JNIEnv *e, jclass c, jstring s) { send_string(e, H, "OnPay", s); }

NATIVE(WXSDKPluginCallback, OnRegister)(JNIEnv *e, jclass c, jint r) { send_int(e, W, "OnRegister", r); }
NATIVE(WXSDKPluginCallback, OnWXReq)(JNIEnv *e, jclass c, jstring s) { send_string(e, W, "OnWXReq", s); }
NATIVE(WXSDKPluginCallback, OnLogin)(JNIEnv *e, jclass c, jstring s) { send_string(e, W, "OnLogin", s); }
NATIVE(WXSDKPluginCallback, OnPay)(JNIEnv *e, jclass c, jstring s) { send_string(e, W, "OnPay", s); }
NATIVE(WXSDKPluginCallback, OnShare)(JNIEnv *e, jclass c, jstring s) { send_string(e, W, "OnShare", s); }
