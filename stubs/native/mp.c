/*
 * Stand-in for the native player library mp1.1 and the native game engine, which can't be had
 * (see README). It implements every native that the Java side declares and plays plainly from
 * its input: no decoding, no GL. A main reports a video size and a message naming its stream,
 * reports audio unless the args hold -nosound, tells MediaJNI's listener the movie's name and
 * hands out solid-colour frames for a short bounded time, or until KillMediaPlayer.
 *
 * Java is called back through the jclass/jobject a native was called with, or FindClass inside
 * that call, so the classes come from the caller's class loader.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdarg.h>
#include <unistd.h>
#include <sys/syscall.h>

#define FRAMES   25
#define FRAME_MS 40

static volatile int g_kill;
static volatile int g_paused;
static volatile int g_fill;
static volatile int g_fullscreen;

/* Joins the args with spaces into buf; tells whether -nosound is among them. */
static int join_args(JNIEnv *env, jobjectArray args, char *buf, size_t size, char *last, size_t last_size)
{
    int nosound = 0;
    jsize n = (*env)->GetArrayLength(env, args);
    buf[0] = 0;
    last[0] = 0;
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        if (s == NULL)
            continue;
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        if (strcmp(c, "-nosound") == 0)
            nosound = 1;
        if (buf[0])
            strncat(buf, " ", size - strlen(buf) - 1);
        strncat(buf, c, size - strlen(buf) - 1);
        snprintf(last, last_size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    return nosound;
}

static int call_static(JNIEnv *env, const char *class_name, const char *method, const char *sig, ...)
{
    jclass cls = (*env)->FindClass(env, class_name);
    if (cls == NULL)
        return -1;
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, method, sig);
    if (mid == NULL)
        return -1;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallStaticVoidMethodV(env, cls, mid, ap);
    va_end(ap);
    (*env)->DeleteLocalRef(env, cls);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static void sleep_ms(int ms)
{
    usleep(ms * 1000);
}

/*
 * The player's main. With image_view set, frames go to NativeImageSurfaceView's static
 * TOnInitVideo/TOnImageUpdate under this thread's id; otherwise the GL surface's own
 * OnInitVideo/OnMessage are called on view.
 */
static jint player_main(JNIEnv *env, jobject view, jobjectArray args, int image_view)
{
    char joined[2048], url[1024], msg[3100];
    int nosound = join_args(env, args, joined, sizeof joined, url, sizeof url);
    int w = g_fullscreen ? 640 : 320, h = g_fullscreen ? 480 : 240;
    jint tid = (jint) syscall(SYS_gettid);
    jclass cls = (*env)->GetObjectClass(env, view);

    g_kill = 0;
    g_paused = 0;
    g_fill = 0;

    if (image_view) {
        jmethodID init = (*env)->GetStaticMethodID(env, cls, "TOnInitVideo", "(III)V");
        (*env)->CallStaticVoidMethod(env, cls, init, tid, w, h);
    } else {
        jmethodID init = (*env)->GetMethodID(env, cls, "OnInitVideo", "(II)V");
        jmethodID onmsg = (*env)->GetMethodID(env, cls, "OnMessage", "(Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, view, init, w, h);
        if ((*env)->ExceptionCheck(env))
            return -1;
        snprintf(msg, sizeof msg, "Playing %s [%s]", url, joined);
        (*env)->CallVoidMethod(env, view, onmsg, (*env)->NewStringUTF(env, msg));
    }
    if ((*env)->ExceptionCheck(env))
        return -1;

    if (!nosound && call_static(env, "game/studio3d/surface/NativeAudio", "OnInitAudio", "(IIII)V",
                                44100, 2, 16, 4096) != 0)
        return -1;

    const char *name = strrchr(url, '/');
    if (call_static(env, "jni/MediaJNI", "OnMovieInfo", "(Ljava/lang/String;)V",
                    (*env)->NewStringUTF(env, name ? name + 1 : url)) != 0)
        return -1;

    static const jint colours[] = { (jint) 0xffff0000, (jint) 0xff00ff00, (jint) 0xff0000ff };
    jintArray pixels = image_view ? (*env)->NewIntArray(env, w * h) : NULL;
    jmethodID update = image_view ? (*env)->GetStaticMethodID(env, cls, "TOnImageUpdate", "(I[III)V") : NULL;
    jint *buf = image_view ? (jint *) malloc(sizeof(jint) * w * h) : NULL;

    for (int i = 0; i < FRAMES && !g_kill; i++) {
        sleep_ms(FRAME_MS);
        if (g_paused)
            continue;
        if (image_view) {
            for (int p = 0; p < w * h; p++)
                buf[p] = colours[i % 3];
            (*env)->SetIntArrayRegion(env, pixels, 0, w * h, buf);
            (*env)->CallStaticVoidMethod(env, cls, update, tid, pixels, w, h);
            if ((*env)->ExceptionCheck(env))
                break;
        }
        g_fill = (i + 1) * 100 / FRAMES;
    }
    free(buf);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* ---------------- jni.MediaJNI ---------------- */

JNIEXPORT jint JNICALL Java_jni_MediaJNI_GetCacheFill(JNIEnv *env, jclass cls)
{
    return g_fill;
}

JNIEXPORT void JNICALL Java_jni_MediaJNI_KillMediaPlayer(JNIEnv *env, jclass cls)
{
    g_kill = 1;
}

JNIEXPORT void JNICALL Java_jni_MediaJNI_PauseMediaPlayer(JNIEnv *env, jclass cls)
{
    g_paused = !g_paused;
}

JNIEXPORT void JNICALL Java_jni_MediaJNI_InitMediaPlayer(JNIEnv *env, jclass cls)
{
    g_kill = 0;
    g_paused = 0;
    g_fill = 0;
}

/* Slave-mode commands: "quit" ends the run, "pause" toggles pause; others are ignored. */
JNIEXPORT void JNICALL Java_jni_MediaJNI_SendCommand(JNIEnv *env, jclass cls, jstring command)
{
    const char *c = (*env)->GetStringUTFChars(env, command, NULL);
    if (strcmp(c, "quit") == 0)
        g_kill = 1;
    else if (strcmp(c, "pause") == 0)
        g_paused = !g_paused;
    (*env)->ReleaseStringUTFChars(env, command, c);
}

/* Full screen doubles the video size that the next run reports. */
JNIEXPORT void JNICALL Java_jni_MediaJNI_SetFullScreen(JNIEnv *env, jclass cls, jint fullScreen)
{
    g_fullscreen = fullScreen;
}

/* ---------------- web.media.widget.NativeImageSurfaceView ---------------- */

JNIEXPORT jint JNICALL Java_web_media_widget_NativeImageSurfaceView_SurfaceMain(JNIEnv *env, jobject view, jobjectArray args)
{
    return player_main(env, view, args, 1);
}

JNIEXPORT jint JNICALL Java_web_media_widget_NativeImageSurfaceView_GetTid(JNIEnv *env, jobject view)
{
    return (jint) syscall(SYS_gettid);
}

/* ---------------- game.studio3d.surface.GLESSurfaceView ---------------- */

JNIEXPORT jint JNICALL Java_game_studio3d_surface_GLESSurfaceView_NativeMain(JNIEnv *env, jobject view, jobjectArray args)
{
    return player_main(env, view, args, 0);
}

/* ---------------- game.studio3d.ogl.Natives ---------------- */

/* Starts the game: no args is a sys error; otherwise video, a message and, unless -nosound, a sound. */
JNIEXPORT jint JNICALL Java_game_studio3d_ogl_Natives_GameMain(JNIEnv *env, jclass cls, jobjectArray args)
{
    char joined[2048], last[1024], msg[2100];
    if ((*env)->GetArrayLength(env, args) == 0) {
        jmethodID err = (*env)->GetStaticMethodID(env, cls, "OnSysError", "(Ljava/lang/String;)V");
        (*env)->CallStaticVoidMethod(env, cls, err, (*env)->NewStringUTF(env, "GameMain: no arguments"));
        return -1;
    }
    int nosound = join_args(env, args, joined, sizeof joined, last, sizeof last);

    jmethodID init = (*env)->GetStaticMethodID(env, cls, "OnInitVideo", "(II)V");
    (*env)->CallStaticVoidMethod(env, cls, init, 640, 480);
    if ((*env)->ExceptionCheck(env))
        return -1;

    snprintf(msg, sizeof msg, "GameMain: %s", joined);
    jmethodID onmsg = (*env)->GetStaticMethodID(env, cls, "OnMessage", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, onmsg, (*env)->NewStringUTF(env, msg));
    if ((*env)->ExceptionCheck(env))
        return -1;

    if (!nosound) {
        jmethodID snd = (*env)->GetStaticMethodID(env, cls, "OnStartSound", "(Ljava/lang/String;I)V");
        (*env)->CallStaticVoidMethod(env, cls, snd, (*env)->NewStringUTF(env, "start"), 100);
    }
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* One frame: nothing is drawn; the engine asks for a buffer swap. */
JNIEXPORT void JNICALL Java_game_studio3d_ogl_Natives_RenderFrame(JNIEnv *env, jclass cls)
{
    jmethodID swap = (*env)->GetStaticMethodID(env, cls, "OnSwapBuffers", "()V");
    (*env)->CallStaticVoidMethod(env, cls, swap);
}
