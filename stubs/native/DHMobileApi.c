/*
 * Stand-in for libDHMobileApi, the vendor's window-control library behind com.mm.Api.WindowControlApi:
 * the grid, page and selection bookkeeping of a PlayWindow. It keeps which window sits at which
 * position, the split, the page, the maximised and selected window and the UI locks, and calls the
 * IWindowCall object (EventManager) back on the calling thread, which for PlayWindow is the UI thread.
 */
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <stdint.h>
#include "window_state.h"

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_mm_Api_WindowControlApi_##name
#define S ((WindowState *) (intptr_t) h)

static jboolean call(JNIEnv *env, WindowState *s, const char *name, const char *sig, ...)
{
    va_list args;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s->callback), name, sig);
    va_start(args, sig);
    jboolean r = (*env)->CallBooleanMethodV(env, s->callback, m, args);
    va_end(args);
    return r;
}

FN(jlong, initVideoWindow)(JNIEnv *env, jclass c, jobject callback)
{
    WindowState *s = calloc(1, sizeof(WindowState));
    s->callback = (*env)->NewGlobalRef(env, callback);
    s->dragPos = -1;
    for (int p = 0; p < POS_COUNT; p++)
        s->posWin[p] = p;
    return (jlong) (intptr_t) s;
}

FN(void, destroy)(JNIEnv *env, jclass c, jlong h)
{
    for (int w = 0; w < POS_COUNT; w++)
        free(S->text[w]);
    (*env)->DeleteGlobalRef(env, S->callback);
    free(S);
}

FN(jint, getUIControlMode)(JNIEnv *env, jclass c, jint key, jlong h)
{
    return key < 0 || key > 3 ? -1 : S->uiMode[key];
}

FN(void, setUIControlMode)(JNIEnv *env, jclass c, jint key, jint code, jlong h)
{
    if (key >= 0 && key <= 3)
        S->uiMode[key] = code;
}

FN(jboolean, setFreezeMode)(JNIEnv *env, jclass c, jboolean b, jlong h)
{
    S->uiMode[0] = b;
    return JNI_TRUE;
}

FN(jboolean, isFreezeMode)(JNIEnv *env, jclass c, jlong h) { return S->uiMode[0] != 0; }

FN(jboolean, setMoveMode)(JNIEnv *env, jclass c, jboolean b, jlong h)
{
    S->uiMode[1] = !b;
    return JNI_TRUE;
}

FN(jint, getTotalPageNumber)(JNIEnv *env, jclass c, jlong h) { return ws_pages(S); }
FN(jint, getCurrentPageIndex)(JNIEnv *env, jclass c, jlong h) { return S->page; }
FN(jint, getSplitNumber)(JNIEnv *env, jclass c, jlong h) { return S->split; }
FN(jint, getWinIndexByPostion)(JNIEnv *env, jclass c, jint pos, jlong h) { return ws_win(S, pos); }
FN(jint, getPositionByWinIndex)(JNIEnv *env, jclass c, jint w, jlong h) { return ws_pos(S, w); }

FN(jint, getPageIndexByWinIndex)(JNIEnv *env, jclass c, jint w, jlong h)
{
    int pos = ws_pos(S, w);
    if (pos < 0 || S->maxing)
        return pos;
    return pos / S->split;
}

FN(jboolean, isMaxingCell)(JNIEnv *env, jclass c, jlong h) { return S->maxing; }
FN(jint, getMaxingCellWinIndex)(JNIEnv *env, jclass c, jlong h) { return S->maxing ? ws_win(S, S->maxPos) : -1; }
FN(jint, getSelectWinIndex)(JNIEnv *env, jclass c, jlong h) { return S->selected; }

FN(jboolean, setSelectWinIndex)(JNIEnv *env, jclass c, jint w, jlong h)
{
    if (ws_pos(S, w) < 0)
        return JNI_FALSE;
    S->selected = w;
    return JNI_TRUE;
}

/* Per-window flags: set by window index, asked by position (isXxx) or window (isWinIndexPlaying). */
static jboolean setFlag(int *flags, int w, jboolean b)
{
    if (w < 0 || w >= POS_COUNT)
        return JNI_FALSE;
    flags[w] = b;
    return JNI_TRUE;
}

static jboolean flagAt(WindowState *s, int *flags, int pos)
{
    int w = ws_win(s, pos);
    return w >= 0 && flags[w];
}

FN(jboolean, setPlayingFlag)(JNIEnv *env, jclass c, jint w, jboolean b, jlong h) { return setFlag(S->playing, w, b); }
FN(jboolean, isWinIndexPlaying)(JNIEnv *env, jclass c, jint w, jlong h) { return w >= 0 && w < POS_COUNT && S->playing[w]; }
FN(jboolean, setPTZMode)(JNIEnv *env, jclass c, jint w, jboolean b, jlong h) { return setFlag(S->ptz, w, b); }
FN(jboolean, setEPTZMode)(JNIEnv *env, jclass c, jint w, jboolean b, jlong h) { return setFlag(S->eptz, w, b); }
FN(jboolean, setFishEyeMode)(JNIEnv *env, jclass c, jint w, jboolean b, jlong h) { return setFlag(S->fishEye, w, b); }
FN(jboolean, isPTZEnable)(JNIEnv *env, jclass c, jint pos, jlong h) { return flagAt(S, S->ptz, pos); }
FN(jboolean, isEPTZEnable)(JNIEnv *env, jclass c, jint pos, jlong h) { return flagAt(S, S->eptz, pos); }
FN(jboolean, isFishEyeEnable)(JNIEnv *env, jclass c, jint pos, jlong h) { return flagAt(S, S->fishEye, pos); }
FN(jboolean, isCellEmpty)(JNIEnv *env, jclass c, jint pos, jlong h) { return !flagAt(S, S->hasCamera, pos); }
FN(void, addCamera)(JNIEnv *env, jclass c, jint w, jlong h) { setFlag(S->hasCamera, w, JNI_TRUE); }
FN(void, removeCamera)(JNIEnv *env, jclass c, jint w, jlong h) { setFlag(S->hasCamera, w, JNI_FALSE); }
FN(void, clearCamera)(JNIEnv *env, jclass c, jlong h) { memset(S->hasCamera, 0, sizeof(S->hasCamera)); }

/* Window -1 is the maximised window, else the selected one. */
static int textWin(WindowState *s, int w)
{
    if (w == -1)
        w = s->maxing ? ws_win(s, s->maxPos) : s->selected;
    return w >= 0 && w < POS_COUNT ? w : -1;
}

FN(jstring, getToolbarText)(JNIEnv *env, jclass c, jint w, jlong h)
{
    w = textWin(S, w);
    return (*env)->NewStringUTF(env, w < 0 || !S->text[w] ? "" : S->text[w]);
}

FN(jboolean, setToolbarText)(JNIEnv *env, jclass c, jint w, jstring text, jlong h)
{
    w = textWin(S, w);
    if (w < 0)
        return JNI_FALSE;
    const char *t = (*env)->GetStringUTFChars(env, text, NULL);
    free(S->text[w]);
    S->text[w] = strdup(t);
    (*env)->ReleaseStringUTFChars(env, text, t);
    return JNI_TRUE;
}

/* Split: onPre switches to the page of the selected window in the new split, onAfter reports it. */
FN(jboolean, onPreSetSpllitWindow)(JNIEnv *env, jclass c, jint n, jlong h)
{
    if (n < 1 || n > WIN_COUNT)
        return JNI_FALSE;
    S->prevSplit = S->split;
    S->prevPage = S->page;
    S->maxing = 0;
    S->split = n;
    S->page = ws_pos(S, S->selected) / n;
    if (S->page >= ws_pages(S)) {
        S->page = 0;
        S->selected = ws_win(S, 0);
    }
    return JNI_TRUE;
}

FN(jboolean, onAfterSetSpllitWindow)(JNIEnv *env, jclass c, jint n, jlong h)
{
    if (n != S->split)
        return JNI_FALSE;
    return call(env, S, "onSplitNumber", "(IIII)Z", S->split, S->page, S->prevSplit, S->prevPage);
}

/* Pages: the selected window becomes the first of the new page (the page's window when maximised). */
static jboolean toPage(JNIEnv *env, WindowState *s, int page)
{
    if (page < 0 || page >= ws_pages(s))
        return JNI_FALSE;
    int old = s->page, oldSel = s->selected;
    s->page = page;
    if (s->maxing)
        s->maxPos = page;
    s->selected = ws_win(s, s->maxing ? page : page * s->split);
    if (page != old)
        call(env, s, "doPageChange", "(IIII)Z", page, old, s->selected, 0);
    if (s->selected != oldSel)
        call(env, s, "onSelectWinIndexChange", "(II)Z", s->selected, oldSel);
    return JNI_TRUE;
}

FN(jboolean, switchPage)(JNIEnv *env, jclass c, jint page, jlong h) { return toPage(env, S, page); }

static void stepPage(JNIEnv *env, WindowState *s, int step)
{
    if (s->uiMode[3])
        return;
    if (!toPage(env, s, s->page + step))
        call(env, s, "onNomorePage", "(Z)Z", step > 0);
}

FN(void, doPrePageTask)(JNIEnv *env, jclass c, jlong h) { stepPage(env, S, -1); }
FN(void, doNextPageTask)(JNIEnv *env, jclass c, jlong h) { stepPage(env, S, 1); }

/* Maximise and resume: onMaxWindow/onResumeWindow only change state (Java lays out), a double click
 * also asks Java to do it. */
static jboolean maxAt(WindowState *s, int pos)
{
    if (s->maxing || ws_win(s, pos) < 0)
        return JNI_FALSE;
    s->maxing = 1;
    s->maxPos = s->page = pos;
    s->selected = ws_win(s, pos);
    return JNI_TRUE;
}

static jboolean resume(WindowState *s)
{
    if (!s->maxing)
        return JNI_FALSE;
    s->maxing = 0;
    s->page = s->maxPos / s->split;
    return JNI_TRUE;
}

FN(jboolean, onMaxWindow)(JNIEnv *env, jclass c, jint pos, jlong h) { return maxAt(S, pos); }
FN(jboolean, onResumeWindow)(JNIEnv *env, jclass c, jint pos, jlong h) { return resume(S); }

FN(jboolean, onDBClick)(JNIEnv *env, jclass c, jint pos, jlong h)
{
    if (S->uiMode[0])
        return JNI_FALSE;
    if (S->maxing) {
        int at = S->maxPos;
        resume(S);
        return call(env, S, "doResumeCell", "(I)Z", at);
    }
    if (!maxAt(S, pos))
        return JNI_FALSE;
    return call(env, S, "doMaxCell", "(I)Z", pos);
}

/* Long press drag: refused while dragging is banned, the cell follows the finger unless moving is
 * banned or the callback takes the move; the end lets Java swap or snap back. */
FN(jboolean, onLongClickBegin)(JNIEnv *env, jclass c, jint pos, jfloat x, jfloat y, jlong h)
{
    if (S->uiMode[2] || S->maxing)
        return JNI_FALSE;
    if (call(env, S, "onLongClickMoveBegin", "(IFF)Z", ws_win(S, pos), x, y))
        return JNI_FALSE;
    S->dragPos = pos;
    return JNI_TRUE;
}

FN(jboolean, onLongClickMoving)(JNIEnv *env, jclass c, jint pos, jfloat x, jfloat y, jlong h)
{
    if (S->dragPos != pos || S->uiMode[1])
        return JNI_FALSE;
    return !call(env, S, "onLongClickMoving", "(IFF)Z", ws_win(S, pos), x, y);
}

FN(jboolean, onLongClickMoveEnd)(JNIEnv *env, jclass c, jint pos, jfloat x, jfloat y, jlong h)
{
    if (S->dragPos != pos)
        return JNI_FALSE;
    S->dragPos = -1;
    call(env, S, "onLongClickMoveEnd", "(IFF)Z", ws_win(S, pos), x, y);
    return JNI_TRUE;
}

FN(jboolean, doSwapCell)(JNIEnv *env, jclass c, jint a, jint b, jlong h)
{
    if (ws_win(S, a) < 0 || ws_win(S, b) < 0)
        return JNI_FALSE;
    int w = S->posWin[a];
    S->posWin[a] = S->posWin[b];
    S->posWin[b] = w;
    return JNI_TRUE;
}
