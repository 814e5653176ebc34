/*
 * Stand-in for libPlayerComponent, the vendor's stream, decoder and renderer behind
 * com.mm.Api.PlayerComponentApi. It plays nothing: it keeps each window's camera JSON and play
 * state (status, play time, speed, audio, recording, zoom) and reports results through the
 * IWindowCall object (EventManager) on the calling thread, which for PlayWindow is the UI thread.
 * A snapshot writes a small grey BMP picture and a recording a small file holding the camera JSON.
 * Int results are 1 (Define.CPP_TRUE) on success and 0 on failure.
 */
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "window_state.h"

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_mm_Api_PlayerComponentApi_##name
#define P ((Player *) (intptr_t) h)
#define W (&p->win[i])
#define CHECK(fail) if (i < 0 || i >= POS_COUNT) return fail

enum { PLAYING, STOPED, PAUSE };                 /* PlayerComponentApi.STATUS_* */
enum { R_PLAY, R_STOP, R_PAUSE, R_RESUME, R_SEEK }; /* PlayerComponentApi.RESULT_SOURCE_* */

typedef struct {
    char *camera, *brother;
    int status, audio;
    int streamType;
    float speed, scale, tx, ty;
    int fishEye;
    long long base, since;                       /* play time in seconds at `since` (ms clock) */
    FILE *record;
} Win;

typedef struct {
    jobject callback;
    WindowState *page;
    int netWait;
    int strategy[32][3], strategies;
    Win win[POS_COUNT];
} Player;

static void call(JNIEnv *env, Player *p, const char *name, const char *sig, ...)
{
    if (!p->callback)
        return;
    va_list args;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p->callback), name, sig);
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, p->callback, m, args);
    va_end(args);
}

static long long nowMs(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static long long curTime(Win *w)
{
    if (w->status != PLAYING)
        return w->base;
    return w->base + (long long) ((nowMs() - w->since) * w->speed / 1000);
}

/* A recorded source starts at its "startTime", a live one at the wall clock. */
static long long startTime(const char *json)
{
    const char *at = strstr(json, "\"startTime\":");
    long long t = at ? atoll(at + 12) : 0;
    return t > 0 ? t : (long long) time(NULL);
}

static void setStatus(Win *w, int status)
{
    w->base = curTime(w);
    w->since = nowMs();
    w->status = status;
}

static int stopRecord(JNIEnv *env, Player *p, int i)
{
    if (!W->record)
        return 0;
    fclose(W->record);
    W->record = NULL;
    call(env, p, "onRecordStop", "(II)V", i, 0);
    return 1;
}

static int play(JNIEnv *env, Player *p, int i)
{
    if (!W->camera)
        return 0;
    call(env, p, "onStreamStartRequest", "(I)V", i);
    W->base = startTime(W->camera);
    W->since = nowMs();
    W->status = PLAYING;
    int begin, end, pos = ws_pos(p->page, i);
    ws_page_range(p->page, &begin, &end);
    if (pos >= begin && pos < end)              /* only a shown window renders */
        call(env, p, "notifyPlay", "(I)V", i);
    call(env, p, "onPlayerResult", "(III)V", i, 0, R_PLAY);
    call(env, p, "onStreamPlayed", "(I)V", i);
    call(env, p, "onPlayerTime", "(IJ)V", i, (jlong) W->base);
    return 1;
}

static int stop(JNIEnv *env, Player *p, int i)
{
    if (!W->camera || W->status == STOPED)
        return 0;
    stopRecord(env, p, i);
    W->audio = 0;
    setStatus(W, STOPED);
    call(env, p, "notifyStop", "(I)V", i);
    call(env, p, "onPlayerResult", "(III)V", i, 0, R_STOP);
    return 1;
}

static int pause(JNIEnv *env, Player *p, int i)
{
    if (W->status != PLAYING)
        return 0;
    setStatus(W, PAUSE);
    call(env, p, "onPlayerResult", "(III)V", i, 0, R_PAUSE);
    return 1;
}

static int resume(JNIEnv *env, Player *p, int i)
{
    if (W->status != PAUSE)
        return 0;
    setStatus(W, PLAYING);
    call(env, p, "onPlayerResult", "(III)V", i, 0, R_RESUME);
    call(env, p, "onPlayerTime", "(IJ)V", i, (jlong) W->base);
    return 1;
}

static int seek(JNIEnv *env, Player *p, int i, long long t)
{
    if (W->status == STOPED)
        return 0;
    W->base = t;
    W->since = nowMs();
    call(env, p, "onPlayerResult", "(III)V", i, 0, R_SEEK);
    call(env, p, "onPlayerTime", "(IJ)V", i, (jlong) t);
    return 1;
}

FN(jlong, createObject)(JNIEnv *env, jclass c)
{
    Player *p = calloc(1, sizeof(Player));
    for (int i = 0; i < POS_COUNT; i++) {
        p->win[i].status = STOPED;
        p->win[i].speed = p->win[i].scale = 1;
    }
    return (jlong) (intptr_t) p;
}

FN(void, uninit)(JNIEnv *env, jclass c, jlong h)
{
    /* The window control is gone by now: stop everything without calling back. */
    for (int i = 0; i < POS_COUNT; i++) {
        if (P->win[i].record)
            fclose(P->win[i].record);
        P->win[i].record = NULL;
        P->win[i].status = STOPED;
        P->win[i].audio = 0;
    }
}

FN(void, destroyObject)(JNIEnv *env, jclass c, jlong h)
{
    Java_com_mm_Api_PlayerComponentApi_uninit(env, c, h);
    for (int i = 0; i < POS_COUNT; i++) {
        free(P->win[i].camera);
        free(P->win[i].brother);
    }
    if (P->callback)
        (*env)->DeleteGlobalRef(env, P->callback);
    free(P);
}

FN(void, setWindowListener)(JNIEnv *env, jclass c, jobject listener, jlong h) { P->callback = (*env)->NewGlobalRef(env, listener); }
FN(void, setPageHandle)(JNIEnv *env, jclass c, jlong page, jlong h) { P->page = (WindowState *) (intptr_t) page; }
FN(void, setNetworkParameter)(JNIEnv *env, jclass c, jint sec, jlong h) { P->netWait = sec; }

/* Cameras */
static void setText(JNIEnv *env, char **to, jstring s)
{
    free(*to);
    *to = NULL;
    if (s) {
        const char *t = (*env)->GetStringUTFChars(env, s, NULL);
        *to = strdup(t);
        (*env)->ReleaseStringUTFChars(env, s, t);
    }
}

static jstring text(JNIEnv *env, const char *t) { return t ? (*env)->NewStringUTF(env, t) : NULL; }

static void removeCamera(JNIEnv *env, Player *p, int i)
{
    stop(env, p, i);
    free(W->camera);
    W->camera = NULL;
}

FN(void, addCamera)(JNIEnv *env, jclass c, jint i, jstring json, jlong h) { CHECK(); setText(env, &P->win[i].camera, json); }
FN(jstring, getCamera)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(NULL); return text(env, P->win[i].camera); }
FN(jboolean, isCameraExist)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); return P->win[i].camera != NULL; }
FN(void, removeCamera)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(); removeCamera(env, P, i); }

FN(void, clearCameras)(JNIEnv *env, jclass c, jlong h)
{
    for (int i = 0; i < POS_COUNT; i++)
        removeCamera(env, P, i);
}

FN(jstring, getAllCameraIndex)(JNIEnv *env, jclass c, jlong h)
{
    char buf[16 * POS_COUNT] = "{\"indexs\":[";
    for (int i = 0; i < POS_COUNT; i++)
        if (P->win[i].camera)
            sprintf(buf + strlen(buf), "%s%d", buf[strlen(buf) - 1] == '[' ? "" : ",", i);
    strcat(buf, "]}");
    return (*env)->NewStringUTF(env, buf);
}

FN(jboolean, isCameraMapEmpty)(JNIEnv *env, jclass c, jlong h)
{
    for (int i = 0; i < POS_COUNT; i++)
        if (P->win[i].camera)
            return JNI_FALSE;
    return JNI_TRUE;
}

FN(jboolean, addBrotherCamera)(JNIEnv *env, jclass c, jint i, jint rel, jstring json, jlong h)
{
    CHECK(JNI_FALSE);
    if (!P->win[i].camera)
        return JNI_FALSE;
    setText(env, &P->win[i].brother, json);
    return JNI_TRUE;
}

FN(jstring, getBrotherCamera)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(NULL); return text(env, P->win[i].brother); }
FN(void, removeBrotherCamera)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(); setText(env, &P->win[i].brother, NULL); }

/* Playback */
FN(jint, play)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return play(env, P, i); }
FN(void, playAsync)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(); play(env, P, i); }
FN(jint, stop)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return stop(env, P, i); }
FN(void, stopAsync)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(); stop(env, P, i); }
FN(jint, pause)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return pause(env, P, i); }
FN(void, pauseAsync)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(); pause(env, P, i); }
FN(jint, resume)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return resume(env, P, i); }
FN(void, resumeAsync)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(); resume(env, P, i); }
FN(jint, seek)(JNIEnv *env, jclass c, jint i, jlong t, jlong h) { CHECK(0); return seek(env, P, i, t); }
FN(void, seekAsync)(JNIEnv *env, jclass c, jint i, jlong t, jlong h) { CHECK(); seek(env, P, i, t); }

FN(jboolean, switchPlayer)(JNIEnv *env, jclass c, jint i, jboolean isPlay, jlong h)
{
    CHECK(JNI_FALSE);
    return (isPlay ? play(env, P, i) : stop(env, P, i)) == 1;
}

FN(jint, getWinIndexByPlayHandle)(JNIEnv *env, jclass c, jlong playHandle, jlong h)
{
    return -1;                                   /* the stand-in hands out no play handles */
}

/* The windows of a page: the maximised one, or split windows. */
static void forPage(JNIEnv *env, Player *p, int page, int (*op)(JNIEnv *, Player *, int))
{
    WindowState *s = p->page;
    int begin = s->maxing ? page : page * s->split, end = s->maxing ? page + 1 : begin + s->split;
    for (int pos = begin; pos < end; pos++)
        if (ws_win(s, pos) >= 0)
            op(env, p, ws_win(s, pos));
}

FN(void, playCurPageAsync)(JNIEnv *env, jclass c, jlong h) { forPage(env, P, P->page->page, play); }
FN(void, stopCurPageAsync)(JNIEnv *env, jclass c, jlong h) { forPage(env, P, P->page->page, stop); }
FN(void, pauseCurPageAsync)(JNIEnv *env, jclass c, jlong h) { forPage(env, P, P->page->page, pause); }
FN(void, resumeCurPageAsync)(JNIEnv *env, jclass c, jlong h) { forPage(env, P, P->page->page, resume); }

/* Audio, speed, stream type, status */
FN(jint, playAudio)(JNIEnv *env, jclass c, jint i, jlong h)
{
    CHECK(0);
    if (P->win[i].status != PLAYING)
        return 0;
    P->win[i].audio = 1;
    return 1;
}

FN(jint, stopAudio)(JNIEnv *env, jclass c, jint i, jlong h)
{
    CHECK(0);
    if (!P->win[i].audio)
        return 0;
    P->win[i].audio = 0;
    return 1;
}

FN(void, closeAllAudio)(JNIEnv *env, jclass c, jlong h)
{
    for (int i = 0; i < POS_COUNT; i++)
        P->win[i].audio = 0;
}

FN(void, setPlaySpeed)(JNIEnv *env, jclass c, jint i, jfloat speed, jlong h)
{
    CHECK();
    setStatus(&P->win[i], P->win[i].status);
    P->win[i].speed = speed;
}

FN(jfloat, getPlaySpeed)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return P->win[i].speed; }
FN(void, setStreamType)(JNIEnv *env, jclass c, jint i, jint type, jlong h) { CHECK(); P->win[i].streamType = type; }
FN(jint, getStreamType)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(-1); return P->win[i].streamType; }
FN(jint, getPlayerStatus)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(STOPED); return P->win[i].status; }
FN(jlong, getCurTime)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return P->win[i].status == STOPED ? 0 : curTime(&P->win[i]); }
FN(jboolean, isStreamPlayed)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); return P->win[i].status != STOPED; }
FN(jboolean, isRecording)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); return P->win[i].record != NULL; }

/* Capture */
static FILE *openPath(JNIEnv *env, jstring path)
{
    const char *t = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(t, "wb");
    (*env)->ReleaseStringUTFChars(env, path, t);
    return f;
}

FN(jint, snapShot)(JNIEnv *env, jclass c, jint i, jstring path, jint type, jlong h)
{
    CHECK(0);
    if (P->win[i].status == STOPED)
        return 0;
    FILE *f = openPath(env, path);
    if (!f)
        return 0;
    /* a 4x4 24-bit BMP, grey */
    unsigned char bmp[54 + 48] = { 'B', 'M', 54 + 48, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0,
                                   4, 0, 0, 0, 4, 0, 0, 0, 1, 0, 24 };
    memset(bmp + 54, 0x80, 48);
    fwrite(bmp, 1, sizeof(bmp), f);
    fclose(f);
    return 1;
}

static int startRecord(JNIEnv *env, Player *p, int i, jstring path, int type)
{
    if (W->status == STOPED || W->record)
        return 0;
    W->record = openPath(env, path);
    if (!W->record)
        return 0;
    fprintf(W->record, "%s\n%s\n", type == 1 ? "MP4" : "DAV", W->camera);
    fflush(W->record);
    return 1;
}

FN(jint, startRecord)(JNIEnv *env, jclass c, jint i, jstring path, jint type, jlong h) { CHECK(0); return startRecord(env, P, i, path, type); }
FN(jint, startRecordEx)(JNIEnv *env, jclass c, jint i, jstring path, jint type, jlong space, jlong h) { CHECK(0); return startRecord(env, P, i, path, type); }
FN(jint, stopRecord)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return stopRecord(env, P, i); }

FN(jint, playNextFrame)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return pause(env, P, i) || P->win[i].status == PAUSE; }
FN(jint, playContinuousFrame)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return resume(env, P, i); }

/* View transform: digital zoom never goes below the whole picture, which cannot be moved. */
FN(void, translate)(JNIEnv *env, jclass c, jint i, jfloat dx, jfloat dy, jlong h) { CHECK(); P->win[i].tx += dx; P->win[i].ty += dy; }
FN(jfloat, getTranslateX)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return P->win[i].tx; }
FN(jfloat, getTranslateY)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return P->win[i].ty; }
FN(void, scale)(JNIEnv *env, jclass c, jint i, jint s, jlong h) { CHECK(); P->win[i].scale = s; }
FN(jfloat, getScale)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(0); return P->win[i].scale; }

FN(void, setIdentity)(JNIEnv *env, jclass c, jint i, jlong h)
{
    CHECK();
    P->win[i].scale = 1;
    P->win[i].tx = P->win[i].ty = 0;
}

FN(void, onEZoomBegin)(JNIEnv *env, jclass c, jint i, jlong h) { }
FN(void, onEZoomEnd)(JNIEnv *env, jclass c, jint i, jlong h) { }

FN(void, onEZooming)(JNIEnv *env, jclass c, jint i, jfloat step, jlong h)
{
    CHECK();
    P->win[i].scale *= step;
    if (P->win[i].scale < 1)
        P->win[i].scale = 1;
}

FN(jboolean, onTranslateBegin)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); return P->win[i].scale > 1; }
FN(jboolean, onTranslateEnd)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); return P->win[i].scale > 1; }

FN(void, onTranslating)(JNIEnv *env, jclass c, jint i, jfloat dx, jfloat dy, jlong h)
{
    CHECK();
    if (P->win[i].scale > 1) {
        P->win[i].tx += dx;
        P->win[i].ty += dy;
    }
}

FN(jboolean, enableFishEye)(JNIEnv *env, jclass c, jint i, jlong h)
{
    CHECK(JNI_FALSE);
    P->win[i].fishEye = P->win[i].camera != NULL;
    return P->win[i].fishEye;
}

FN(jboolean, disableFishEye)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); P->win[i].fishEye = 0; return JNI_TRUE; }
FN(jboolean, onFishEyeBegin)(JNIEnv *env, jclass c, jint i, jfloat x, jfloat y, jlong h) { CHECK(JNI_FALSE); return P->win[i].fishEye; }
FN(jboolean, onFishEyeEnd)(JNIEnv *env, jclass c, jint i, jlong h) { CHECK(JNI_FALSE); return P->win[i].fishEye; }

FN(void, onFishEyeDoing)(JNIEnv *env, jclass c, jint i, jfloat x, jfloat y, jlong h)
{
    CHECK();
    if (P->win[i].fishEye) {
        P->win[i].tx = x;
        P->win[i].ty = y;
    }
}

/* Nothing is drawn, so surfaces are only acknowledged. */
FN(void, onSurfaceViewNativeWindowCreate)(JNIEnv *env, jclass c, jint i, jobject surface, jlong h) { }
FN(void, onSurfaceViewNativeWindowChange)(JNIEnv *env, jclass c, jint i, jobject surface, jint wd, jint ht, jlong h) { }

/* Strategies: on a page turn, act on the windows left or entered (only recording ones if asked). */
FN(void, addStrategy)(JNIEnv *env, jclass c, jint cond, jint sub, jint value, jlong h)
{
    if (P->strategies < 32) {
        int *s = P->strategy[P->strategies++];
        s[0] = cond;
        s[1] = sub;
        s[2] = value;
    }
}

FN(void, cleanStrategy)(JNIEnv *env, jclass c, jlong h) { P->strategies = 0; }

static int pauseAndStopRecord(JNIEnv *env, Player *p, int i)
{
    stopRecord(env, p, i);
    return pause(env, p, i);
}

static int (*action(int value))(JNIEnv *, Player *, int)
{
    switch (value) {
    case 100: return play;
    case 101: return stop;
    case 102: return pause;
    case 103: return resume;
    case 106: return pauseAndStopRecord;
    }
    return NULL;
}

FN(void, onChangePage)(JNIEnv *env, jclass c, jint newPage, jint oldPage, jint type, jlong h)
{
    if (type != 0 || !P->page)
        return;
    for (int n = 0; n < P->strategies; n++) {
        int *s = P->strategy[n], page = s[0] == 1000 ? oldPage : newPage;
        int (*op)(JNIEnv *, Player *, int) = action(s[2]);
        if ((s[0] != 1000 && s[0] != 1001) || !op)
            continue;
        WindowState *ws = P->page;
        int begin = ws->maxing ? page : page * ws->split, end = ws->maxing ? page + 1 : begin + ws->split;
        for (int pos = begin; pos < end; pos++) {
            int i = ws_win(ws, pos);
            if (i >= 0 && (s[1] != 1 || P->win[i].record))
                op(env, P, i);
        }
    }
}

FN(void, onMaxWindow)(JNIEnv *env, jclass c, jint winIndex, jint pageIndex, jint splitNumber, jlong h) { }
FN(void, onResumeWindow)(JNIEnv *env, jclass c, jint winIndex, jint pageIndex, jint splitNumber, jlong h) { }
FN(void, onChangeSplit)(JNIEnv *env, jclass c, jint curCellCount, jint curPageIndex, jint preCellCount, jint prePageIndex, jlong h) { }
