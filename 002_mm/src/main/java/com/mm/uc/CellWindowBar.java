/*
 * Builds and drives the toolbar strip of one cell window: a weighted title text, a video-mode
 * label, a bit-rate label and three image buttons, laid out left to right and pushed to the right
 * edge. Text style, images and backgrounds come from the IResource of the parent CellWindow. The
 * title and image keys are looked up through the parent's page handle by the parent's position.
 * Button blinking runs on a per-button daemon Timer whose task posts the button index to handler,
 * which toggles that button between focus and normal state on the thread that built the bar.
 * Images loaded while the bar has no parent get resource ID 0, so reLoadResource or reInit must
 * run once the bar is attached.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Common.CommonUtils;
import com.mm.UIControl.UCImageView;
import com.mm.uc.IWindowComponent.FlashMode;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class CellWindowBar extends LinearLayout {
	private final int textID 				= 0x5F000001;
	private final int videoModeTextID               = 0x5F000002;
	private final int bitRateTextID               	= 0x5F000003;
	private final int button1ID 			= 0x5F000004;
	private final int button2ID 			= 0x5F000005;
	private final int button3ID 			= 0x5F000006;
	
	private CellWindow mParentWin;
	private IResource mResource;
	private TextView mTextView;
	private TextView mVideoModeTextView;
	private TextView mBitRateTextView;
	private UCImageView mButton1;
	private UCImageView mButton2;
	private UCImageView mButton3;
	
	/**
	 * One blink timer per button index 0..2; an entry stays null until startShining first uses
	 * that index, and stopShining cancels it but keeps the reference.
	 */
	private Timer[] mTimer = new Timer[3];
	
	public CellWindowBar(Context context, CellWindow cellWin) {
		super(context);
		mParentWin = cellWin;
		mResource = cellWin.getCusResource();
		
		// The buttons are created before initCellWindowBar because addButton only configures and
		// attaches the instances passed in.
		mButton1 = new UCImageView(context);
		mButton2 = new UCImageView(context);
		mButton3 = new UCImageView(context);
		
		initCellWindowBar(context);
	}
	
	public void setToolbarImageVisible(int nBtnIndex, int visibility) {
		// An index above 2 is rejected here; a negative index reaches the final else and is only
		// logged.
		if (nBtnIndex > 2) {
			Log.d("apptest", "setToolbarImageVisible fail");
			return;
		}
		
        	if (nBtnIndex == 0)
			mButton1.setVisibility(visibility);
		else if (nBtnIndex == 1)
			mButton2.setVisibility(visibility);
		else if (nBtnIndex == 2)
			mButton3.setVisibility(visibility);
		else
        		Log.d("apptest", "setToolbarImageVisible fail " + nBtnIndex);
	}
	
	public void setToolbarImage(int nBtnIndex, String strKey) {
		// Only the normal-state image is replaced (third argument true); an index outside 0..2
		// still looks up the ID but changes no button.
		int resourceID = mResource.getToolbarImageID(nBtnIndex, strKey, true);
		
		switch (nBtnIndex) {
		case 0:
			mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), resourceID));
			break;
		case 1:
			mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), resourceID));
			break;
		case 2:
			mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), resourceID));
			break;
		}
	}
	
      	public void setToolbarVideoModeText(String videoMode) {
		if (mVideoModeTextView != null) {
			mVideoModeTextView.setText(videoMode);
			// A null or empty mode clears the background with resource 0, so the badge drawable
			// shows only behind real text.
			if (videoMode != null && !"".equals(videoMode))
				mVideoModeTextView.setBackgroundResource(CommonUtils.getResourseIdByName("com.mm.res.phone", "drawable", "mode_bg"));
			else
				mVideoModeTextView.setBackgroundResource(0);
		}
	}
      	
       public void clearToolbarVideoModeText(String videoMode) {
        	if(mVideoModeTextView==null)
        	    return;
        	
        	mVideoModeTextView.setText("");
 		mVideoModeTextView.setBackgroundResource(0);
       }
       
      	public void setToolbarBitRateText(String bitRate) {
      	    if(mBitRateTextView==null)
      		return;
      		
      	    mBitRateTextView.setText(bitRate);
      	}
      	
      	public void hideToolbarBitRateText() {
      	    if(mBitRateTextView==null)
      		return;
      		
      	    mBitRateTextView.setVisibility(View.GONE);
      	}
      	
   	public void showToolbarBitRateText() {
   	    if(mBitRateTextView==null)
   		return;
   		
   	    mBitRateTextView.setVisibility(View.VISIBLE);
   	}
   	
       public void clearToolbarBitRateText(String bitRate) {
       	if(mBitRateTextView==null)
       	    return;
       	
       	mBitRateTextView.setText("");
       }
	
	public boolean startShining(int nBtnIndex, FlashMode mode) {
		
		if (nBtnIndex > 2)  return false;
		
		// Normal mode puts the button in its focus state once, with no timer.
		if (mode == FlashMode.Normal) 
		{
			getBtnByIndex(nBtnIndex).setFocusState();
			return true;
		}
		
		// timer mode
		if (mTimer[nBtnIndex] != null) {
			
			// The earlier timer is cancelled first; otherwise two timers would toggle the same
			// button twice per tick.
			mTimer[nBtnIndex].cancel();
		}

		// A daemon Timer does not keep the process alive; the task fires at once and then every
		// 500 ms, so a full on-off blink takes 1 s.
		mTimer[nBtnIndex] = new Timer(true);
		mTimer[nBtnIndex].schedule(new BtnTimerTask(nBtnIndex), 0, 500); // 500ms
		
		return true;
	}
	
	public boolean stopShining(int nBtnIndex, FlashMode mode) {

		if (nBtnIndex > 2) return false;
		
		if (mode == FlashMode.Normal) {
			getBtnByIndex(nBtnIndex).setNormalState();
			return true;
		}
		
		if (mTimer[nBtnIndex] != null) {
			mTimer[nBtnIndex].cancel();
		}

		// Timer mode also ends in the normal state, whatever state the last tick left.
		getBtnByIndex(nBtnIndex).setNormalState();
		return true;
	}
	
	public void reInit(Context context, IResource iResource) {
		// Images are reloaded before the text refresh, and both read the new mResource.
		mResource = iResource;
		this.reLoadResource();
		this.refreshToolbar();
	}
	
	public void refreshToolbar() {
		// The text style is reapplied even without a page handle; only the title and the bit-rate
		// reset depend on the handle.
		mResource.setToolbarProperty(mTextView);
		
		int pos = mParentWin.getPosition();
		
		if (mParentWin.getPageHandle() == null) return;
				
		int winIndex = mParentWin.getPageHandle().getWinIndexByPostion(pos);
		String text = mParentWin.getPageHandle().getToolbarText(winIndex);
		mTextView.setText(text);
		// The bit rate goes back to its zero display whenever the title is refreshed.
		mBitRateTextView.setText("0kb/s");
	}
	
	public void reLoadResource() {
		// Each button gets its normal image (true) and its focus image (false), both keyed by the
		// current toolbar text; while the bar has no parent the ID is 0.
		mButton1.setNormalSrc(CommonUtils.loadBitmap(this.getContext(), getResourceID(0, true)));
		mButton1.setFocusSrc(CommonUtils.loadBitmap(this.getContext(), getResourceID(0, false)));
		
		mButton2.setNormalSrc(CommonUtils.loadBitmap(this.getContext(), getResourceID(1, true)));
		mButton2.setFocusSrc(CommonUtils.loadBitmap(this.getContext(), getResourceID(1, false)));
		
		mButton3.setNormalSrc(CommonUtils.loadBitmap(this.getContext(), getResourceID(2, true)));
		mButton3.setFocusSrc(CommonUtils.loadBitmap(this.getContext(), getResourceID(2, false)));
	}
	
	public void showDefaultView() {
		
		// cancel timer task
		for (int i = 0; i < 3; i++) {
			// Every timer is stopped before the buttons are reset, so no further ticks are
			// scheduled.
			if (mTimer[i] != null)
				mTimer[i].cancel();
		}
		
		mButton1.setNormalState();
		mButton2.setNormalState();
		mButton3.setNormalState();
		
		
		int pos = mParentWin.getPosition();
		// Without a page handle the text stays unchanged, as in refreshToolbar.
		if (mParentWin.getPageHandle() != null) {
			int winIndex = mParentWin.getPageHandle().getWinIndexByPostion(pos);
			mTextView.setText(mParentWin.getPageHandle().getToolbarText(winIndex));
		}
		
		// The video-mode text and badge are cleared and the bit rate is reset, as
		// clearToolbarVideoModeText does plus a zero reading.
		mVideoModeTextView.setText("");
		mVideoModeTextView.setBackgroundResource(0);
		
		mBitRateTextView.setText("0kb/s");
	}
	
	
	class BtnTimerTask extends TimerTask {
		int mIndex;
		
		BtnTimerTask(int index)
		{
			mIndex = index;
		}
		
		/**
		 * Runs on the Timer thread, so it only posts the button index; the view change happens in
		 * handler.
		 */
		public void run() {
			Message msg = new Message();
			msg.what = mIndex;
			handler.sendMessage(msg);
		}
	}
	
	protected void showFocus()
	{
		// Focus and normal backgrounds are drawn entirely by the resource and applied to the whole
		// bar.
		mResource.setToolbarFocusBackground(this);
	}
	
	protected void lostFocus()
	{
		mResource.setToolbarNormalBackground(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	
	private UCImageView getBtnByIndex(int index)
	{
		// Returns null for any index outside 0..2; callers check only the upper bound before
		// calling.
		UCImageView button = null;
		switch (index) {
		case 0:
			button = mButton1;
			break;
		case 1:
			button = mButton2;
			break;
		case 2:
			button = mButton3;
			break;
		}
		return button;
	}
	
	private void initCellWindowBar(Context context) {
		
		this.setPadding(1, 0, 1, 1);
		// Right gravity plus the weight-1 title from AddText makes the title take spare width,
		// while the labels and buttons sit at the right edge.
		this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
       
		mResource.setPlayWinBackground(this);

		
		//add text
		AddText(context, this);
		// The add order fixes the left-to-right order: title, video mode, bit rate, then buttons
		// 0, 1 and 2.
		AddVideoModeText(context, this);
		AddBitRateText(context, this);
		addButton(context, this, mButton1, button1ID, 0);
		addButton(context, this, mButton2, button2ID, 1);
		addButton(context, this, mButton3, button3ID, 2);
	}
	
	
	private int getResourceID(int nBtn, boolean bNormal)
	{
		// During construction the bar has not been added to a parent yet, so every image that
		// addButton loads gets ID 0 here; reLoadResource later loads the real images.
		if (this.getParent() == null) return 0;
		
		int winIndex = mParentWin.getPageHandle().getWinIndexByPostion(mParentWin.getPosition());
		// The image key is the toolbar text of the parent's window index, so button images follow
		// the title.
		String strKey = mParentWin.getPageHandle().getToolbarText(winIndex);
		
		return mResource.getToolbarImageID(nBtn, strKey, bNormal);
	}
	
	private void addButton(Context context, LinearLayout parent, UCImageView button, int buttonID, int nBtnIndex)
	{
		button.setId(buttonID);
		button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Right padding from getImageBtnGap spaces the buttons; touch is disabled, so the buttons
		// only display state.
		button.setPadding(0, 0, mResource.getImageBtnGap(), 0);
		button.setNormalSrc(CommonUtils.loadBitmap(context, getResourceID(nBtnIndex, true)));
		button.setFocusSrc(CommonUtils.loadBitmap(context, getResourceID(nBtnIndex, false)));
		button.setTouchEnable(false);
		parent.addView(button);
	}
	
	private void AddText(Context context, LinearLayout parent) {
		
		LayoutParams wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the title absorb leftover width in the horizontal bar.
		wrapLp.weight = 1;

		mTextView = new TextView(context);
		mTextView.setId(textID);

		mResource.setToolbarProperty(mTextView);
		mTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setLayoutParams(wrapLp);
		mTextView.setSingleLine();
		
		if (mResource.isToolbarTextMarquee())
		{
			mTextView.setEllipsize(TruncateAt.MARQUEE);
            // A repeat limit of -1 scrolls the marquee without end; being focusable in touch mode
            // lets the view take focus, which a marquee needs to scroll.
            mTextView.setMarqueeRepeatLimit(-1);
            mTextView.setFocusableInTouchMode(true);
		}
		
		parent.addView(mTextView);
	}
	
	private void AddVideoModeText(Context context, LinearLayout parent) {

		LayoutParams wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mVideoModeTextView = new TextView(context);
		mVideoModeTextView.setId(videoModeTextID);

		mResource.setToolbarProperty(mVideoModeTextView);
		mVideoModeTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
		mVideoModeTextView.setGravity(Gravity.CENTER_VERTICAL);
		mVideoModeTextView.setLayoutParams(wrapLp);
		mVideoModeTextView.setSingleLine();
		
		if (mResource.isToolbarTextMarquee())
		{
			mVideoModeTextView.setEllipsize(TruncateAt.MARQUEE);
            mVideoModeTextView.setMarqueeRepeatLimit(-1);
            mVideoModeTextView.setFocusableInTouchMode(true);
		}
		
		parent.addView(mVideoModeTextView);
		// White is set after setToolbarProperty, so it overrides any colour the resource applied.
		mVideoModeTextView.setTextColor(Color.WHITE);
	}
	
	private void AddBitRateText(Context context, LinearLayout parent) {
		
		LayoutParams wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mBitRateTextView = new TextView(context);
		mBitRateTextView.setId(bitRateTextID);

		mResource.setToolbarProperty(mBitRateTextView);
		mBitRateTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
		mBitRateTextView.setGravity(Gravity.CENTER_VERTICAL);
		mBitRateTextView.setLayoutParams(wrapLp);
		mBitRateTextView.setSingleLine();
		
		if (mResource.isToolbarTextMarquee())
		{
			mBitRateTextView.setEllipsize(TruncateAt.MARQUEE);
            mBitRateTextView.setMarqueeRepeatLimit(-1);
            mBitRateTextView.setFocusableInTouchMode(true);
		}
		
		parent.addView(mBitRateTextView);
	}
	
	// toggles the button between focus and normal state on each timer tick
	final Handler handler = new Handler() {

		// msg.what carries the button index from BtnTimerTask; each message flips the current
		// state, so ticks alternate between focus and normal.
		public void handleMessage(Message msg) {

			UCImageView button = getBtnByIndex(msg.what);

			if (button.isFocus()) {
			
				button.setNormalState();
			}
			else {
				button.setFocusState();
			}
		}
	};
	
	public void removeAllMsgHandle()
	{
	    // Passing null removes every pending message and callback, including queued blink ticks.
	    if(handler!=null)
		handler.removeCallbacksAndMessages(null);
	}
}
