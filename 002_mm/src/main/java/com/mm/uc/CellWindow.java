/*
 * Builds one cell of a multi-window video player: a vertical layout holding a play area, into
 * which a toolbar and, when the policy puts the toolbar on top, a recording bar are added. Touch
 * input goes first to a zoom helper, then to long-press timing and a gesture detector, and the
 * resulting events are passed to the IMessage handler with this cell as the source. Play state,
 * focus and feature flags are read from the parent PlayWindow's page handle, keyed by mPosition.
 * Two handlers on the creating thread drive a once-a-second bitrate readout and the delayed
 * long-press message, and removeAllMessageHandle clears both. An init method must run before use:
 * the attribute and four-argument constructors call one, and the one-argument constructor leaves
 * it to initCellWindow(IResource, IMessage, IWindowPolicy).
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.Api.Define;
import com.mm.Api.WindowControlApi;

/**
 * Acts as both the cell contract and the window callback target; most callbacks only add this cell
 * as the source and hand the call to mMessage.
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class CellWindow extends LinearLayout implements ICellWinow,IWindow
{
  //实时码流统计的时长　：秒
  private final int STATICS_SECONDS=4;
    // Supplies the toolbar height used for every toolbar layout params built here.
    IResource mResource;

    // Decides whether the toolbar sits at the top or bottom; it is null when the cell is inflated
    // from attributes, and the toolbar then goes on top.
    IWindowPolicy mPolicy;
    // Sliding window of bytes received in each of the last STATICS_SECONDS ticks, oldest first;
    // mHandle shifts it left once per tick.
    long[] nLastBytesPerSecond = new long[STATICS_SECONDS];
   
    //视频区域
    private CellPlayWindow mViewContain;
    //标题栏
    private CellWindowBar mToolbar;
    //录像栏
    private CellWindowRecord mRecord;
    // Kept only so onHideRecordbar can ask it to hide every cell's record bar; it stays null until
    // setPlayWindow is called.
    private PlayWindow mPlayWindow;

    IMessage mMessage;
    CellWindowZoomDeal mZoomDeal;
    CellWindowGestureListener mlistener;
    GestureDetector mGesture;
    boolean mShowFocus = false;
    // Index of this cell in its page; it is mapped to a window index for play-state and focus
    // queries and sent with stream-speed reports.
    int mPosition;
    /**是否是拉伸后画面*/
    boolean mIsScaled = false;
    boolean mIsSlideTime = false;
    boolean isPlaying = false;
    //当前播放通道的id
    int mChannelId;

    // Only stores the id; nothing in this class reads it apart from getChannelId.
    public void setChannelId(int mChannelId) {
      this.mChannelId = mChannelId;
      
    }
    
    public int getChannelId(){
      return mChannelId;
    }
    
    public void setPlayWindow(PlayWindow win){
      mPlayWindow = win;
    }
    
    public IResource getCusResource()
    {
        return mResource;
    }

    public CellPlayWindow getCellPlayWin()
    {
        return mViewContain;
    }

    public void setPosition(int pos)
    {
        mPosition = pos;
    }

    public int getPosition()
    {
        return mPosition;
    }

    // Assumes the play area exists; unlike hideCellWindow it does not check for null, so it must
    // not follow removeViewContain.
    protected void showCellWindow()
    {
        this.setVisibility(View.VISIBLE);
        mViewContain.showCellWindow();
    }

    protected void hideCellWindow()
    {
        this.setVisibility(View.GONE);
        if (mViewContain != null)
        {
            mViewContain.hidPlayWindow();
        }
    }
    
    public void hideCellWindowbar(int visibility){
      mToolbar.setVisibility(visibility);
    }
    
    public void showCellWindowbar(){
      mToolbar.setVisibility(View.VISIBLE);
    }
    
    // Returns quietly when no record bar was built, which is the case unless the toolbar was
    // placed on top by the policy path of initCellWindow.
    public void hideCellWindowRecord(){
      if(mRecord == null){
        return;
      }
      // Off the thread that created this view the hide is posted to mHandle, so this may be
      // called from other threads. startRecordCount does not post and must be called on that
      // thread.
      runOnViewThread(new Runnable() {
        
        @Override
        public void run() {
          mRecord.setVisibility(GONE);
        }
      });
     
    }
    
    // On the view's thread the work runs at once, so a hide never lands after a later show.
    private void runOnViewThread(Runnable r){
      if(Looper.myLooper() == mHandle.getLooper()){
        r.run();
      }else{
        mHandle.post(r);
      }
    }
    
    public void showCellWindowRecord(){
      if(mRecord == null){
        return;
      }
     
      mRecord.setVisibility(VISIBLE);
      mRecord.bringToFront();
    }
    
    public void cellWindowRecordGone(){
      if(mRecord == null){
        return;
      }
      mRecord.setVisibility(GONE);
    }
    
    public void reLoadReocordResource(){
      if(mRecord == null){
        return;
      }
      mRecord.reLoadResource();
      mRecord.refreshRecordbar();
    }
    
    public void setFocusCell()
    {
        if (mToolbar == null)
        {
            return;
        }
        mToolbar.requestFocus();
        showFocus();
    }

    public void lostFocusCell()
    {
        lostFocus();
    }

    public CellWindowBar getToolBar()
    {
        return mToolbar;
    }

    private CellWindowBar getBarNewInstance(Context context)
    {
        return new CellWindowBar(context, this);
    }
    
    private CellWindowRecord getRecordNewInstance(Context context)
    {
        return new CellWindowRecord(context, this);
    }

    
    protected boolean isShowFocusState()
    {
        return mShowFocus;
    }

    protected void lostFocus()
    {
        if (mViewContain == null || mToolbar == null)
        {
            return;
        }

        mShowFocus = false;
        mViewContain.lostFocus();
        mToolbar.lostFocus();
    }

    protected void showFocus()
    {
        if (mViewContain == null || mToolbar == null)
        {
            return;
        }

        mShowFocus = true;
        mViewContain.showFocus();
        mToolbar.showFocus();
    }

    // Both playVideo and stopVideo come here, so the caller's choice does not decide the result:
    // the page handle's play state for this cell's window index chooses whether the play area
    // shows or stops video. With no parent attached nothing changes.
    private void doNotifyVideoChange()
    {
        if (getPageHandle() == null)
        {
            return;
        }

        if (getPageHandle().isWinIndexPlaying(getPageHandle().getWinIndexByPostion(mPosition)))
        {
            mViewContain.playVideo();
        }
        else
        {
            mViewContain.stopVideo();
        }
    }

    public void showPlayRander()
    {
        if (mViewContain == null)
        {
            return;
        }
        mViewContain.playVideo();
    }

    public void hidePlayRander()
    {
        if (mViewContain == null)
        {
            return;
        }
        mViewContain.stopVideo();
    }

    public SurfaceView getSurfaceView()
    {
        if (mViewContain == null)
        {
            return null;
        }
        return mViewContain.getSurfaceView();
    }

    public void setToolbarImageVisible(int nBtnIndex, int visibility)
    {
        mToolbar.setToolbarImageVisible(nBtnIndex, visibility);
    }

    public void setToolbarImage(int nBtnIndex, String strKey)
    {
        mToolbar.setToolbarImage(nBtnIndex, strKey);
    }

    public void playVideo()
    {
        doNotifyVideoChange();
    }

    public void stopVideo()
    {
        doNotifyVideoChange();
    }

    // Builds no children; initCellWindow(IResource, IMessage, IWindowPolicy) must be called before
    // any method that touches the play area, toolbar or gesture state.
    public CellWindow(Context context)
    {
        super(context);
    }
    
    // On the first call it creates the play area, toolbar and, when the toolbar is on top, the
    // record bar, then the zoom and gesture helpers; later calls reuse those views and only reload
    // resources and the message handler. The policy must be non-null on the first call, since its
    // placement is read directly.
    public void initCellWindow(IResource iResource,IMessage msgHandle,IWindowPolicy policy){

      mResource = iResource;
      mMessage = msgHandle;
      mPolicy = policy;
      this.setBackgroundColor(Color.TRANSPARENT);
      this.setOrientation(LinearLayout.VERTICAL);

      if(mViewContain == null)
      {
          mViewContain = new CellPlayWindow(getContext(),mResource,this);
          // The toolbar must exist before the record bar, because the record bar is laid out below
          // the toolbar's id; the bottom-toolbar branch builds no record bar, so mRecord stays
          // null there.
          if(mPolicy.isToolbarOnTop()){
            initCellPlayWin(getContext());
            initCellToolbarLayout(getContext());
            initCellRecordLayout(getContext());
          }else{
            initCellPlayWin(getContext());
            initCellToolbarLayout(getContext());
          }

          mZoomDeal = new CellWindowZoomDeal(this);
          mlistener = new CellWindowGestureListener(this);
          mGesture = new GestureDetector(mlistener);
      }
      else
      {
          
          // Reinit does not apply a changed policy and does not rebuild the record bar, so its
          // presence is fixed by the first call.
          mViewContain.reInit(iResource,mMessage);
          mToolbar.reInit(getContext(),iResource);
          invalidate();
          
      }
    }

    // Sets the resource before delegating, because the play area and toolbar built inside read it
    // at once.
    public CellWindow(Context context,IResource iResource,IMessage msg,IWindowPolicy policy)
    {
        super(context);
        mResource = iResource;
        initCellWindow(context,msg,policy);
    }

    // A cell inflated from a layout reads its resource from its own attributes.
    public CellWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mResource = new PlayWindowResource(context, attrs);
        initCellWindow(context,null,null);
    }
    // Aligns the toolbar to the bottom of its RelativeLayout parent at the resource's toolbar
    // height.
    public void setToolbarPosOnButtom(){
      RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, mResource.getToolbarHeight());
      lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      mToolbar.setLayoutParams(lwp);
      mToolbar.requestLayout();
    }
    
    public void setToolbarPosOnTop(){
      mToolbar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, mResource.getToolbarHeight()));
    }
    
    public void setViewContainOnTop(){
      LinearLayout.LayoutParams lwp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      mViewContain.setLayoutParams(lwp);
    }

    // Fixed view id so the record bar's BELOW rule can reference the toolbar.
    final int barID = 1593835536;
    //初始化标题栏
    void initCellToolbarLayout(Context context){

      // The bar gets this cell as its owner so its button presses can come back through
      // onControlClick.
      mToolbar = getBarNewInstance(context);
      mToolbar.setId(barID);
      
      if(mPolicy != null && !mPolicy.isToolbarOnTop()){
        setToolbarPosOnButtom();
      }else{
        setToolbarPosOnTop();
      }
      
      mViewContain.addView(mToolbar);
      mToolbar.bringToFront();
      // These params replace the ones chosen above and carry no alignment rule; refreshCellWindow
      // sets the placement again from the policy.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, mResource.getToolbarHeight());
      mToolbar.setLayoutParams(params);
    }
    
    final int recordID = 1593835537;
    //初始化录像条
    void initCellRecordLayout(Context context){

      // Starts hidden; startRecordCount or showCellWindowRecord makes it visible, and the margins
      // offset it slightly from the toolbar's lower-left corner.
      mRecord = getRecordNewInstance(context);
      mRecord.setId(recordID);
      mViewContain.addView(mRecord);
      mRecord.bringToFront();
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.setMargins(2,3, 0, 0);
      params.addRule(RelativeLayout.BELOW,mToolbar.getId());
      mRecord.setLayoutParams(params);
      mRecord.setBackgroundColor(Color.TRANSPARENT);
      mRecord.setVisibility(GONE);
    }

    public void showDefaultView()
    {
        if (mViewContain != null)
        {
            mViewContain.showDefaultView();
        }
        if (mToolbar != null)
        {
            mToolbar.showDefaultView();
        }
    }

    // The record bar is reloaded only when a toolbar exists, since the record bar is never built
    // without one.
    public void reloadToolbarResource()
    {
        if (mToolbar != null)
        {
            mToolbar.reLoadResource();
            if (mRecord != null)
            {
                mRecord.reLoadResource();
            }
        }
    }

    // Focus is decided by mapping the page's selected window index back to a position and
    // comparing it with this cell's position, so exactly the selected cell shows the focus state
    // after a refresh. The toolbar placement is then set again from the policy.
    public void refreshCellWindow()
    {
        if (getPageHandle() == null)
        {
            return;
        }
        
        int winIndex = getPageHandle().getSelectWinIndex();
        if(getPageHandle().getPositionByWinIndex(winIndex) == mPosition){
          showFocus();
        }else{
          lostFocus();
        }
        

        if (mToolbar != null)
        {
            mToolbar.refreshToolbar();
            if(!mPolicy.isToolbarOnTop()){
              setToolbarPosOnButtom();
            }else{
              setToolbarPosOnTop();
            }

        }
        
        if(mRecord != null)
        {
          mRecord.reLoadResource();
          mRecord.refreshRecordbar();
        }
    }

    // 初始化视频显示区域
    void initCellPlayWin(Context context)
    {

        // Must be added before reading the layout params: addView gives the child LinearLayout
        // params, which the cast relies on, and weight 1 lets the play area take all remaining
        // vertical space.
        addView(mViewContain);

        LayoutParams llp = (android.widget.LinearLayout.LayoutParams) mViewContain.getLayoutParams();
        llp.weight = 1;

        mViewContain.initCellPlayWindow();
    }

    public void onControlClick(IWindowListener.ControlType type)
    {
      mMessage.onControlClick(this, type);
    }

    public void onSurfaceCreated(SurfaceHolder holder)
    {
      Log.d("surface", "index:"+mPosition+" onSurfaceCreated");
        mMessage.onSurfaceCreated(this, holder);
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height)
    {
      Log.d("surface", "index:"+mPosition+" onSurfaceChanged, "+width+":"+height);
        mMessage.onSurfaceChanged(this, holder, width, height);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
      Log.d("surface", "index:"+mPosition+" onSurfaceDestroyed");
        mMessage.onSurfaceDestroyed(this, holder);
    }
    
    //这方法及其重要，初始化必须在构造函数中
    void initCellWindow(Context context,IMessage msgHandle,IWindowPolicy policy){
      this.mMessage = msgHandle;
      this.mPolicy = policy;
      Log.d("apptest", "initCellWindow win: "+this+" msg:"+this.mMessage);
      this.setBackgroundColor(Color.GRAY);

      mViewContain = new CellPlayWindow(getContext(),mResource,this);
      // Creates the toolbar and adds it into the play area before that area is added to this
      // layout. Without a policy the toolbar is placed on top.
      initCellToolbarLayout(context);
      initCellPlayWin(context);

      mZoomDeal = new CellWindowZoomDeal(this);
      mlistener = new CellWindowGestureListener(this);
      mGesture = new GestureDetector(mlistener);
    }
    //缩放处理消费了按下事件后，过滤到抬起为止的触摸事件
    boolean bFilerTouch = false;

    // Zoom handling sees every event first; if it consumes a down, bFilerTouch makes each later
    // event return true untouched until the up, which skips long-press, gestures and child views.
    // Otherwise the event feeds long-press timing and the gesture detector, a single-finger up
    // ends the listener's running task, and the children still get it. It always returns true, so
    // this cell keeps the whole gesture.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

      boolean bResult = mZoomDeal.dealZoomMode(ev);
      // A second finger cancels any pending long press, so pinching does not also fire a long
      // click.
      removeLongClickMsgInMorePoint(ev);
      switch(ev.getAction() & MotionEvent.ACTION_MASK)
      {
        // Slide-time start is signalled for the first and every further finger down while
        // slide-time mode is on.
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_DOWN:
        {
            if (isEnableSlideTime())
            {
                mMessage.onSlideTimeStart();
            }
            if (bResult)
            {
                bFilerTouch = true;
            }
            break;
        }
          case MotionEvent.ACTION_UP:
          {
              if (isEnableSlideTime())
              {
                  mMessage.onSlideTimeEnd();
              }
              if(bFilerTouch)
              {
                  bFilerTouch = false;
                  return true;
              }
              break;
          }
      }
        if(bFilerTouch)
        {
            return true;
        }
      hitLongClick(ev);
        if (mGesture != null)
        {
            mGesture.onTouchEvent(ev);
        }
        if(ev.getAction() == MotionEvent.ACTION_UP &&
          ev.getPointerCount() == 1 ){
          mlistener.doEndTask(ev, ev, 0, 0);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
    
    // Runs on the creating thread's looper; when the delayed message arrives it reports a long
    // click at the raw coordinates recorded on the down.
    final Handler mLongMsg = new Handler(){
      public void handleMessage(android.os.Message msg) {
        if(msg.what == longClickMSG_ID){
          CellWindow.this.onLongClick(mDownX,mDownY);
        }
      };
    }; 
    
    private static final int longClickMSG_ID = 6;

    float mDownX,mDownY;
    public void removeLongClickMsgInMorePoint(MotionEvent ev){
      if(ev.getPointerCount() > 1){
        if(mLongMsg.hasMessages(longClickMSG_ID)){
          mLongMsg.removeMessages(longClickMSG_ID);
        }
      }
    }

    // Compares squared raw distance from the down point with 300, about 17.3 pixels: a move of 12
    // by 13 gives 144 + 169 = 313 and counts as moving, while 10 by 10 gives 200 and does not.
    boolean isMoving(MotionEvent ev)
    {
      final float deltaX = ev.getRawX()-mDownX;
      final float deltaY = ev.getRawY()-mDownY;
      final float deta =deltaX*deltaX+deltaY*deltaY; 
      if(deta > 300){
        return true;
      }
      return false;
    }
    public void hitLongClick(MotionEvent ev){
      switch(ev.getAction()&MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_DOWN:
            // Only one long-press message is queued at a time, and the down point is recorded only
            // when a new one is scheduled. If it is not cancelled by an up, a large move or a
            // second finger within 450 ms, onLongClick fires.
            if(!mLongMsg.hasMessages(longClickMSG_ID)){
              
              Message msg = new Message();
              msg.what = longClickMSG_ID;
              mLongMsg.sendMessageDelayed(msg, 450);
              mDownX = ev.getRawX();
              mDownY = ev.getRawY();
            }
          break;
        case MotionEvent.ACTION_UP:
            if(mLongMsg.hasMessages(longClickMSG_ID)){
              mLongMsg.removeMessages(longClickMSG_ID);
            }
          break;
        case MotionEvent.ACTION_MOVE:
          if(isMoving(ev) && mLongMsg.hasMessages(longClickMSG_ID)){
            mLongMsg.removeMessages(longClickMSG_ID);
          }
          break;
        }
    }
    
    public void onLongClick(float x,float y)
    {
      mMessage.onLongCLick(this,x,y);
    }

    public void onDoubleClick()
    {
        mMessage.onDBCLick(this);
    }
    
    public void onZoomBegin()
    {
        mMessage.onZoomBegin(this);
    }
    
    public void onDoingZoom(float scale)
    {
      mMessage.onDoingZoom(this,scale);
    }
    
    public void onZoomEnd(int nValue)
    {
        mMessage.onZoomEnd(this, nValue);
    }

    public void onZoom(IWindowListener.ZoomType type)
    {
        mViewContain.onZoom(type);
    }

    int mViewType;

    public void setViewType(int type)
    {
        mViewType = type;
    }

    public int getViewType()
    {
        return this.mViewType;
    }

    public SurfaceView getDispalyView()
    {
        return getCellPlayWin().getSurfaceView();
    }

    public void setToolBar(RelativeLayout toolbar)
    {
    }

    // Each show method hides the other overlays of the play area, so at most one of offline view,
    // refresh, open, replay and wait progress is visible after it.
    public void showOfflineView()
    {
        getCellPlayWin().showOfflineView();
        this.getCellPlayWin().hideRefreshBtn();
        this.getCellPlayWin().hideReplayBtn();
        this.getCellPlayWin().hideOpenBtn();
        this.getCellPlayWin().hideWaitProgress();
    }

    public void hideOfflineView()
    {
        getCellPlayWin().hideOfflineView();
    }

    public void showRefreshBtn()
    {
        getCellPlayWin().hideOfflineView();
        getCellPlayWin().showRefreshBtn();
        this.getCellPlayWin().hideReplayBtn();
        this.getCellPlayWin().hideOpenBtn();
        this.getCellPlayWin().hideWaitProgress();
    }

    public boolean isReplayShow()
    {
        if (getCellPlayWin() == null)
        {
            return false;
        }
        if (getCellPlayWin().isReplayShow())
        {
            return true;
        }
        return false;
    }
    
    public void hideRefreshBtn()
    {
        getCellPlayWin().hideRefreshBtn();
    }

    // Also hides the wait progress and the other buttons, leaving the lock button as the only
    // overlay.
    public void showLockBtn()
    {
        if (getCellPlayWin() == null)
        {
            return;
        }
        getCellPlayWin().showLockBtn();
        this.getCellPlayWin().hideWaitProgress();
        this.getCellPlayWin().hideRefreshBtn();
        this.getCellPlayWin().hideOpenBtn();
        this.getCellPlayWin().hideReplayBtn();

    }

    public void hideLockBtn()
    {
        if (getCellPlayWin() == null)
        {
            return;
        }
        getCellPlayWin().hideLockBtn();
    }

    public boolean isLockShow()
    {
        if (getCellPlayWin() == null)
        {
            return false;
        }
        if (getCellPlayWin().isLockShow())
        {
            return true;
        }
        return false;
    }

    public void showHelpBack()
    {
        getCellPlayWin().showHelpBack();
    }
    public boolean isWaitProgressVisibility()
    {
        return getCellPlayWin().isWaitProgressVisibility();
    }
    public void hideHelpBack()
    {
        getCellPlayWin().hideHelpBack();
    }

    public void showOpenBtn()
    {
        getCellPlayWin().hideOfflineView();
        this.getCellPlayWin().showOpenBtn();
        this.getCellPlayWin().hideReplayBtn();
        this.getCellPlayWin().hideRefreshBtn();
        getCellPlayWin().hideWaitProgress();
    }

    public void hideOpenBtn()
    {
        getCellPlayWin().hideOpenBtn();
    }

    public void hideAllBtn()
    {
        getCellPlayWin().hideOfflineView();
        this.getCellPlayWin().hideWaitProgress();
        this.getCellPlayWin().hideReplayBtn();
        this.getCellPlayWin().hideRefreshBtn();
        this.getCellPlayWin().hideOpenBtn();

    }

    public void showWaitProgress()
    {
        getCellPlayWin().showWaitProgress();
        getCellPlayWin().hideOfflineView();
        this.getCellPlayWin().hideReplayBtn();
        this.getCellPlayWin().hideRefreshBtn();
        this.getCellPlayWin().hideOpenBtn();
    }

    public void hideWaitProgress()
    {
        getCellPlayWin().hideWaitProgress();

    }

    public void showReplayBtn()
    {
        getCellPlayWin().showReplayBtn();
        getCellPlayWin().hideOfflineView();
        this.getCellPlayWin().hideWaitProgress();
        this.getCellPlayWin().hideRefreshBtn();
        this.getCellPlayWin().hideOpenBtn();
    }

    public void hideReplayBtn()
    {
        getCellPlayWin().hideReplayBtn();

    }

    public boolean onFlingBegin(IWindowListener.Direction dir)
    {
        return mMessage.onFlingBegin(this,dir);
    }

    public boolean onFlinging(IWindowListener.Direction dir)
    {
        mMessage.onFlinging(this,dir);
        return true;
    }
    public boolean onFlingEnd(IWindowListener.Direction dir)
    {
        return mMessage.onFlingEnd(this,dir);
    }
    
    float preX = 0;
    float preY = 0;
    // Clears the previous point so that the first onTranslate of the new gesture only records its
    // start.
    public boolean onTranslateBegin()
    {
        preX = 0;
        preY = 0;
        return mMessage.onTranslateBegin(this);
    }

    // Turns pixel movement into a fraction of the cell, doubled and with y flipped so that upward
    // movement is positive. For example, on a 400 by 300 cell a move from (100,100) to (200,160)
    // gives dX = 2*100/400 = 0.5 and dY = 2*(-60)/300 = -0.4. The first call after
    // onTranslateBegin returns false without reporting.
    public boolean onTranslate(float x, float y)
    {
        if(preX == 0 && preY == 0)
        {
            preX = x;
            preY = y;
            return false;
        }
        float dX = (2 * (x - preX))/ this.getWidth();
        float dY = (2 * -(y - preY))/ this.getHeight();
        boolean bRet = mMessage.onTranslate(this, dX , dY);
        preX = x;
        preY = y;
        return bRet;
    }

    public boolean onTranslateEnd(IWindowListener.Direction dir)
    {
        return mMessage.onTranslateEnd(this);
    }
    
    public boolean isEnableFishEye(){
      if(getPageHandle() == null){
        return false;
      }
      return getPageHandle().isFishEyeEnable(mPosition);
    }

    
    public boolean isEnableSlideTime(){
      return mIsSlideTime;
    }
    public boolean onFishEyeBegin(float startX, float startY)
    {
        return mMessage.onFishEyeBegin(this,startX, startY);
    }

    public void onFishEyeDoing(float x, float y)
    {
        mMessage.onFishEyeDoing(this,x, y);
    }

    public boolean onFishEyeEnd()
    {
        return mMessage.onFishEyeEnd(this);
    }
    
    protected IMessage getEventHandle(){
        return mMessage;
      }
    
    protected void showDictionPic(IWindowListener.Direction dir){

      mViewContain.onFling(dir);
    }
    
    // The parent must be a PlayWindow or the cast throws; a detached cell returns null, and
    // callers here treat that as no playback and no feature.
    public WindowControlApi getPageHandle(){
        PlayWindow win = (PlayWindow) getParent();
        if(win == null){
          return null;
        }
      return win.getPageHandle();
    }
    
    public boolean isEnablePTZ(){
     if(getPageHandle() == null){
       return false;
     }
      return getPageHandle().isPTZEnable(mPosition);
    }
    public boolean isEnableEPTZ(){
      
      PlayWindow win = (PlayWindow) getParent();
      if(win == null){
        return false;
      }
      return win.getPageHandle().isEPTZEnable(mPosition);
    }

    public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,IWindowListener.Direction dir)
    {
        return mMessage.onCellMoving(this, e1, e2, distanceX, distanceY,dir);
    }

    public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,IWindowListener.Direction dir,boolean bMustTans)
    {
        return mMessage.onCellMoveEnd(this, e1, e2, velocityX, velocityY,dir,bMustTans);
    }

    public boolean onCellMoveDown(MotionEvent e1)
    {
        return mMessage.onCellMoveDown(this, e1);
    }
    
    public boolean isScaled()
    {
      return mIsScaled;
    }
    
    public void setScaled(boolean scaled)
    {
      mIsScaled = scaled;
    }
    
    // Shows the bar and starts its timer directly, without posting to mHandle.
    public void startRecordCount() {
      if(mRecord == null){
        return;
      }
      mRecord.setVisibility(VISIBLE);
      mRecord.startTimeCount();
    }
    
    public void stopRecordCount() {
      if(mRecord == null){
        return;
      }
      // The stop and the hide run together, so the timer stops and the bar disappears in the
      // same step on the view's thread.
      runOnViewThread(new Runnable() {
        
        @Override
        public void run() {
          mRecord.stopTimeCount();
          mRecord.setVisibility(GONE);
        }
      });
      
    }
    
    long nTotalBytes;
    long nLastBytes;
    
    // Adds to a running total; the once-a-second tick in mHandle turns the growth of this total
    // into the speed readout.
    public void refreshReceivingBytes(int len){
      nTotalBytes+=len;
    }
    
    Runnable m_Runnable;
    // The ticker is created and posted only when none exists, so repeated calls only set
    // isPlaying; each run sends message 0 to mHandle and posts itself again one second later. To
    // restart after removeAllMessageHandle, stopCalculateStreamSpeed must run first, since only it
    // clears m_Runnable.
    public void startCalculateStreamSpeed(){
      isPlaying = true;
      if(m_Runnable == null)
      {
          m_Runnable = new Runnable() {
              
              @Override
              public void run() {
                  mHandle.sendEmptyMessage(0);
                  mHandle.postDelayed(this, 1000);    
              }
          };
          mHandle.post(this.m_Runnable);
          return;
      }
    }

    // Removes the self-reposting ticker and resets the toolbar text; isPlaying is left as it was.
    public void stopCalculateStreamSpeed(){
    if(m_Runnable != null)
        {

            mHandle.removeCallbacks(m_Runnable);
            m_Runnable = null ;
        }
      if(mToolbar == null){
        return;
      }
      mToolbar.setToolbarBitRateText("0kb/s");
    }
    
    // Once per tick it shifts the window left, stores the bytes received since the last tick, and
    // averages over STATICS_SECONDS. For example, slots of 102400, 204800, 102400 and 204800 bytes
    // sum to 614400, and 614400/1024/4 gives 150, shown as "150kb/s". When the newest slot is zero
    // the sum is skipped and 0 is shown. The speed goes to mMessage only while isPlaying is set.
    final Handler mHandle = new Handler(){
      public void handleMessage(android.os.Message msg) {
        for(int i = 0; i < STATICS_SECONDS-1; i++){
          nLastBytesPerSecond[i] = nLastBytesPerSecond[i+1];
        }
        //总的数据统计减去上一次数据统计，才是这一次的数据总数，也就是速度
        nLastBytesPerSecond[STATICS_SECONDS-1] = nTotalBytes - nLastBytes;
        int nLastTotal=0;
        //上次与这次的数据不为空
        if(nLastBytesPerSecond[STATICS_SECONDS-1] > 0)
              //该处暂时计算一段时间内的数据
        for(int i = 0; i < STATICS_SECONDS; i ++)
        {
          nLastTotal += nLastBytesPerSecond[i];
        }
        int speed=nLastTotal/1024/STATICS_SECONDS;
        if(mToolbar == null){
          return;
        }
        mToolbar.setToolbarBitRateText(String.format("%dkb/s", speed));
        nLastBytes = nTotalBytes;
        if(isPlaying){
          mMessage.onStreamSpeed(mPosition, speed);
        }
      };
    };
    
    // Only the two defined stream types get a label; any other type clears the text.
    public void switchStreamTypeShow(int type){
      
      if(type == Define.STREAM_TYPE_SD){
        mToolbar.setToolbarVideoModeText("SD");
      }
      else if (type == Define.STREAM_TYPE_HD) {
        mToolbar.setToolbarVideoModeText("HD");
      }else {
        mToolbar.setToolbarVideoModeText("");     
      }
    }

    public int getToolbarVisiblity() {
      return mToolbar.getVisibility();
    }
    
    // Clears pending ticks, long-press messages and the child views' handlers; it is meant to run
    // before the cell is discarded so no delayed work reaches it afterwards.
    public void removeAllMessageHandle(){
      if(mHandle != null)
      {
        mHandle.removeCallbacksAndMessages(null);
      }
      if(mLongMsg != null )
      {
        mLongMsg.removeCallbacksAndMessages(null);
      }
      if(mToolbar != null)
      {
        mToolbar.removeAllMsgHandle();
      }
      if(mViewContain != null)
      {
        mViewContain.removeAllMsgHandle();
      }
      if(mRecord != null)
      {
        mRecord.removeAllMsgHandle();
      }
    }
    
    public void setSendStreamSpeedFlag(boolean flag){
      isPlaying = flag;
    }
    
    // Without a record bar a zero duration string is returned instead of null.
    public String getCurrentRecordTime() {
      if(mRecord == null){
        return "00:00:00";
      }
      return mRecord.getCurrentRecordTime();
    }
    
    public void setRecordStartTime(String time){
      if(mRecord != null)
      {
        mRecord.setRecordStartTime(time);
      }
    }

    // After this the play area is gone and mViewContain is null, so only the methods that check
    // for null are still usable.
    public void removeViewContain() {
      removeView(mViewContain);
      mViewContain = null;
    }
    
    
    
    public void onHideRecordbar(){
      if(null != mPlayWindow){
        mPlayWindow.hideAllRecordbar();
      }
      
    }

    public void onSlideTimeing(float distance) {
      mMessage.onSlideTimeing(distance);
      
    }

    // While set, dispatchTouchEvent reports slide-time start on each down and slide-time end on
    // each up to mMessage.
    public void setIsSlideTime(boolean state) {
      mIsSlideTime = state;
      
    }
}
