/*
 * Moves a PlayWindow sideways by rewriting its RelativeLayout left margin, either by a delta or to
 * an absolute value, and always sets the right and bottom margins to -2500. The layout params must
 * be RelativeLayout.LayoutParams, or the cast throws.
 */
package com.mm.uc;

import android.widget.RelativeLayout;

public class WindowMoveHelper {
	public static void setWinPostion(PlayWindow win,int delta) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) win.getLayoutParams();
		lp.setMargins(lp.leftMargin + delta,  lp.topMargin, 
				-2500, -2500);
		win.setLayoutParams(lp);	
	}

	public static void setWinPostionWithX(PlayWindow win,int nLeft) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) win.getLayoutParams();
		lp.setMargins(nLeft,  lp.topMargin, 
				-2500, -2500);
		win.setLayoutParams(lp);	
	}
	
	public static void setPreWinPostion(PlayWindow win,int delta, PlayWindow playWin) {
		if (win == null) {
			return;
		} else {
			RelativeLayout.LayoutParams st = (RelativeLayout.LayoutParams) win
					.getLayoutParams();			
			st.leftMargin += delta;
			st.rightMargin = -2500;
			st.bottomMargin = -2500;
			// The neighbour also gets the play window's size, so it matches the page it slides
			// beside.
			st.width = playWin.getWidth();
			st.height = playWin.getHeight();
			win.setLayoutParams(st);
		}
	}

}
