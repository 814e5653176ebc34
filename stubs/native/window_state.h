/*
 * Stand-in shared state of the play-window natives (not a real library's header): the page handle
 * that libDHMobileApi returns is a pointer to this struct, and libPlayerComponent reads the grid
 * from it (PlayerComponentApi.setPageHandle), as the vendor libraries share their objects.
 */
#ifndef WINDOW_STATE_H
#define WINDOW_STATE_H

#include <jni.h>

#define WIN_COUNT 16            /* windows of a PlayWindow: PlayWindow.MAX_NUMBER */
#define POS_COUNT 32            /* positions: the last page of 6 or 9 runs past 16 */

typedef struct {
    jobject callback;           /* the IWindowCall (EventManager), a global ref */
    int split, prevSplit;       /* windows per page */
    int page, prevPage;         /* current page; the maximised position while maximised */
    int maxing, maxPos;         /* one window maximised, at maxPos */
    int selected;               /* selected window index */
    int dragPos;                /* position being dragged by a long press, or -1 */
    int uiMode[4];              /* WindowControlApi.Key_*: freeze, ban moving, ban dragging, ban page change */
    int posWin[POS_COUNT];      /* window index at each position */
    int hasCamera[POS_COUNT], playing[POS_COUNT], ptz[POS_COUNT], eptz[POS_COUNT], fishEye[POS_COUNT];
    char *text[POS_COUNT];      /* toolbar text per window */
} WindowState;

/* Window at a position and position of a window; -1 if out of range. */
static inline int ws_win(WindowState *s, int pos)
{
    return (pos < 0 || pos >= POS_COUNT) ? -1 : s->posWin[pos];
}

static inline int ws_pos(WindowState *s, int win)
{
    for (int p = 0; p < POS_COUNT; p++)
        if (s->posWin[p] == win)
            return p;
    return -1;
}

/* Pages: one per window while maximised, else enough pages of split windows for WIN_COUNT. */
static inline int ws_pages(WindowState *s)
{
    if (s->maxing)
        return WIN_COUNT;
    return s->split > 0 ? (WIN_COUNT + s->split - 1) / s->split : 0;
}

/* First and past-the-last position shown now. */
static inline void ws_page_range(WindowState *s, int *begin, int *end)
{
    if (s->maxing) {
        *begin = s->maxPos;
        *end = s->maxPos + 1;
    } else {
        *begin = s->page * s->split;
        *end = *begin + s->split;
    }
}

#endif
