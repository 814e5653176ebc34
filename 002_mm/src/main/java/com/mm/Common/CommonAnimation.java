/*
 * Slides a view inside an AbsoluteLayout to a target position with a TranslateAnimation whose
 * offsets are the target minus the view's current layout x and y. moveWindow runs for 500 ms,
 * holds the end state and attaches a MoveListener, which commits the target to the layout params
 * when the animation ends and can detach the view. moveWindowWithListener takes the duration and
 * listener from the caller and does not hold the end state.
 */
package com.mm.Common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

public class CommonAnimation{
	public class MoveListener implements Animation.AnimationListener 
	{
		boolean mBackToPostion = false;
		AbsoluteLayout mView;
		int mDesX = 0;
		int mDesY = 0;
		boolean mDetach = false;
	
		public MoveListener(AbsoluteLayout view,float desX,float desY,boolean detach)
		{
			mView = view;
			// The destination is truncated to int to fit the layout params, so 120.7 becomes 120.
			mDesX = (int)desX;
			mDesY = (int)desY;
			mDetach = detach;
				
		}
	
		public void setBackFlag(boolean bBack)
		{
			mBackToPostion = bBack;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		   
		  }
	
			  
		  @Override
		  public void onAnimationRepeat(Animation animation) {
	
		  }
			  
		  @Override
		  public void onAnimationEnd(Animation animation) {
			  // After setBackFlag(true) this step is skipped, so the view keeps its old params;
			  // the detach below still runs either way.
			  if(mBackToPostion == false)
			  {
		   //Move the view to its destination position
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mView.getLayoutParams();
				lp.x = mDesX;
				lp.y = mDesY;
				
		   //clean the animation !!!!!!  this is the key point
				mView.clearAnimation();
				mView.setLayoutParams(lp);
			  }
		
	
			  AbsoluteLayout viewRoot = (AbsoluteLayout)mView.getParent();
			  if(mDetach == true && viewRoot != null)
				  viewRoot.removeView(mView);
		  }
	
	}

	public void moveWindowWithListener(AbsoluteLayout view,float desX,float desY,
		   		Animation.AnimationListener lis,long time){
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
	        
	        // Offsets are relative to the current params: with lp.x at 100 and desX at 300, the
	        // view shifts by 200.
	        TranslateAnimation am = new TranslateAnimation(0, desX-lp.x,  0,  desY-lp.y);
		    am.setDuration(time); 
		    am.setFillAfter(false);
		    

		    am.setAnimationListener(lis);
		    view.startAnimation(am);
	}
	
	

	public void moveWindow(AbsoluteLayout view,float desX,float desY,boolean detach){
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();

		TranslateAnimation am = new TranslateAnimation(0, desX-lp.x,  0,  desY-lp.y);

			am.setDuration(500); 
	        am.setFillAfter(true);
	        MoveListener lis = new MoveListener(view,desX,desY,detach);
	        am.setAnimationListener(lis);
	        view.startAnimation(am);

	}


}
