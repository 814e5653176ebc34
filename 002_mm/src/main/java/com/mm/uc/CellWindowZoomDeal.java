/*
 * Turns two-finger touch sequences into pinch callbacks on an ICellWinow. A second pointer going
 * down starts a zoom and records the finger spacing. Each move reports the change in scale since
 * the previous move, and lifting a finger ends the zoom with 2 if the fingers finished farther
 * apart, otherwise 0. dealZoomMode returns true when it handled the event as part of a zoom.
 */
package com.mm.uc;

import android.view.MotionEvent;

public class CellWindowZoomDeal {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	float zoomStartdis, zoomEnddis;
	float currentScale = 1f;
	ICellWinow mListener;

	CellWindowZoomDeal(ICellWinow lis) {
		mListener = lis;
	}

	public int getMode() {
		return mode;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public boolean dealZoomMode(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (ev.getPointerCount() > 1) {
				mode = ZOOM;
				zoomStartdis = spacing(ev);
				mListener.onZoomBegin();
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP: {
			if (mode == ZOOM) {
				if (zoomEnddis > zoomStartdis) {
					mListener.onZoomEnd(2);
				} else {
					mListener.onZoomEnd(0);
				}
				currentScale = 1f;
				mode = NONE;
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// If only one pointer remains while zooming, the zoom ends as type 0 whatever the
			// spacing.
			if (ev.getPointerCount() == 1) {
				if (mode == ZOOM) {
					mode = NONE;
					currentScale = 1f;
					mListener.onZoomEnd(0);
					return true;
				}
			}
			if (mode == ZOOM) {
				zoomEnddis = spacing(ev);

				// The listener gets incremental factors. For a start spacing of 100 that moves to
				// 150 and then to 200, it receives 1.5, then 2.0/1.5 ≈ 1.333, and their product is
				// the total ratio 2.0.
				final float zoomscale = zoomEnddis / zoomStartdis;
				final float dScale = zoomscale / currentScale;
				mListener.onDoingZoom(dScale);
				currentScale = zoomscale;
				return true;
			}
			break;
		}
		}
		return false;
	}
}
