/*
 * Shows a record icon and an elapsed-time label in "HH:MM:SS" form inside a cell window.
 * startTimeCount runs a Timer that posts an empty message every second. The Handler, created on
 * the thread that constructs this view, increments the counters and rewrites the label.
 * stopTimeCount cancels the timer and posts message 10, which zeroes the counters and the label.
 * setRecordStartTime seeds the counters so the next tick continues from that time. The icon
 * bitmaps come from mResource, keyed by the parent window's toolbar text.
 */
package com.mm.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Common.CommonUtils;
import com.mm.UIControl.UCImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CellWindowRecord extends LinearLayout
{
	private final int RecordButtonID = 1593835527;
	/**
	 * The label's id is the button's id plus one, so the two children never share an id.
	 */
	private final int RecordTextViewID= RecordButtonID+1;
	private TextView mRecordTextView;
	private UCImageView mRecordButton;
	private IResource mResource;
	private CellWindow mParentWin;
    private Timer m_timer;
    /**
     * Elapsed-time counters, changed only by the handler and setRecordStartTime; seconds and
     * minutes roll over at 60, while hours has no upper limit.
     */
    private int seconds;
    private int minutes;
    private int hours;

	public CellWindowRecord(Context context,CellWindow cellWin)
	{
		super(context);
		mParentWin=cellWin;
		mResource = cellWin.getCusResource();
		seconds = 0;
        minutes = 0;
        hours = 0;
		mRecordButton = new UCImageView(context);
		initCellWindowRecord(context);
	}

	private void initCellWindowRecord(Context context) {

		setPadding(1, 0, 0, 0);
		setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mResource.setPlayWinBackground(this);
		AddRecordButton(context, this, RecordButtonID, 0);
		AddRecordText(context, this);
	}
	/**
	 * Returns 0 while this view has no parent. That is always the case during the constructor, so
	 * the first bitmaps are loaded with id 0 and reLoadResource must be called after attachment to
	 * get the real ones. Once attached, it maps the parent's position to a window index and uses
	 * that window's toolbar text as the lookup key.
	 */
	private int getResourceID(int nBtn, boolean bNormal) {
		if (getParent() == null)
			return 0;
		int winIndex = mParentWin.getPageHandle().getWinIndexByPostion(
				mParentWin.getPosition());
		String strKey = mParentWin.getPageHandle().getToolbarText(winIndex);
		return mResource.getToolbarImageID(nBtn, strKey, bNormal);
	}
	private void AddRecordButton(Context context, CellWindowRecord cellWindowToolbar, int RecordButtonID
			, int pos){
		mRecordButton.setId(RecordButtonID);
		mRecordButton
				.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// Both states ask for button type 2; the boolean selects the normal image or the focus
		// image.
		mRecordButton.setNormalSrc(CommonUtils.loadBitmap(context,
				getResourceID(2, true)));
		mRecordButton.setFocusSrc(CommonUtils.loadBitmap(context,
				getResourceID(2, false)));
		mRecordButton.setTouchEnable(false);
		cellWindowToolbar.addView(mRecordButton);
		mRecordButton.bringToFront();
		mRecordButton.setFocusState();
	}
	private void AddRecordText(Context context, CellWindowRecord cellWindowToolbar){
		LayoutParams wrapLp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the label take whatever width the wrap-content button leaves.
		wrapLp.weight = 1;
		mRecordTextView = new TextView(context);
		mRecordTextView.setId(RecordTextViewID);
		mResource.setToolbarProperty(mRecordTextView);
		mRecordTextView.setPadding(0, 0, 0, 0);
		mRecordTextView.setGravity(Gravity.CENTER_VERTICAL);
		mRecordTextView.setLayoutParams(wrapLp);
		mRecordTextView.setSingleLine();

		cellWindowToolbar.addView(mRecordTextView);
		mRecordTextView.setText("00:00:00");
		mRecordTextView.bringToFront();
	}
	public void reLoadResource() {
		mRecordButton.setNormalSrc(CommonUtils.loadBitmap(getContext(),
				getResourceID(2, true)));
		mRecordButton.setFocusSrc(CommonUtils.loadBitmap(getContext(),
				getResourceID(2, false)));
	}
	public void refreshRecordbar()
	{
		mRecordButton.setFocusState();
	}
	/**
	 * Any running timer is cancelled first, so two timers never both tick, which would advance the
	 * clock twice a second. The counters are not reset here, so counting continues from their
	 * current or seeded values. With zero initial delay the first tick lands at once: from
	 * 00:00:00 the label shows 00:00:01 immediately.
	 */
	public void startTimeCount() {
		if(m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
	     m_timer = new Timer();
	     m_timer.schedule (new TimerTask() {
	      @Override
	         public void run() {
	             // TimerTask runs on the Timer's own thread, so the counting and label update are
	             // handed to the handler's thread through a message.
	             handler.sendEmptyMessage(0);
	      }
	     }, 0,1000);
	    }
	public void stopTimeCount() {
	     if (m_timer!=null) {
	     m_timer.cancel();
	     m_timer=null;
	     }
	     // The reset is queued behind any tick messages already pending, so those ticks are
	     // handled first and the label still ends at 00:00:00.
	     Message msg = new Message();
    	 msg.what = 10;
    	 handler.sendMessage(msg);
	    }

	   final Handler handler = new Handler(){
	    public void handleMessage(Message msg)
	    {
	      switch (msg.what) 
	      {
	      case 10:
	    	  seconds=0;minutes=0;hours=0;
	    	  mRecordTextView.setText("00:00:00");
	    	  break;
	       default:
	        // Worked rollover: from 00:59:59, seconds reaches 60, so minutes becomes 60 and
	        // seconds 0; minutes then becomes 0 and hours 1, and the label shows 01:00:00.
	        seconds++;
	        if(seconds == 60)
	        {
	        	minutes++;
	        	seconds = 0;
	        }
	        if(minutes == 60)
	        {
	        	hours++;
	        	minutes = 0;
	        }
	        mRecordTextView.setText(String.format("%02d:%02d:%02d", hours,
					minutes, seconds));
	        break;
	      }
	     }        
	    };
	    /**
	     * Clears pending tick and reset messages but leaves the timer running, so later ticks
	     * still arrive.
	     */
	    public void removeAllMsgHandle()
	    {
	        if(null != handler)
	        {
	            handler.removeCallbacksAndMessages(null);
	        }
	    }
    /**
     * Reads the label, so it reflects the last handled tick, not counters just set by
     * setRecordStartTime.
     */
    public String getCurrentRecordTime(){
    	if(mRecordTextView == null)
    	{
    		return "00:00:00";
    	}
    	return mRecordTextView.getText().toString();
    }
    /**
     * Expects three colon-separated integers such as "1:05:30". Fewer fields throw
     * ArrayIndexOutOfBoundsException and non-numeric fields throw NumberFormatException. The label
     * keeps its old text until the next tick.
     */
    public void setRecordStartTime(String time){
    	if(mRecordTextView == null)
    	{
    		return;
    	}
    	String[] strArray = time.split(":");
    	hours = Integer.parseInt(strArray[0]);
    	minutes = Integer.parseInt(strArray[1]);
    	seconds = Integer.parseInt(strArray[2]);
    }
}
