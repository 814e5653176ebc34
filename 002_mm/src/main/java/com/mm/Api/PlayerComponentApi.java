/*
 * Wraps one native player-component object behind a Java API for a grid of video windows: playback
 * control, cameras supplied as JSON text, audio, recording, snapshots, zoom and fish-eye gestures,
 * surface lifecycle, and condition-to-action strategies. The constructor stores the native
 * object's handle in mHandle. Each public method checks that the handle is nonzero and then
 * forwards its arguments, with the handle appended last, to a private static native method of the
 * same name. When the handle is 0, each method returns a neutral default (-1, null, false or 0) or
 * does nothing. destroyObject releases the native object and zeroes the handle, which puts every
 * later call on that default path.
 */
package com.mm.Api;

import android.util.Log;

// 播放控件API

public class PlayerComponentApi
{
    /**
     * Handle of the native object that every native call receives as its last argument; 0 means no
     * object, and each wrapper tests for that before calling native code. It is package-private,
     * so other classes in com.mm.Api can read or change it.
     */
    long mHandle;
    

    
    //播放器状态
    public final static int STATUS_PLAYING=0;
    public final static int STATUS_STOPED=1;
    public final static int STATUS_PAUSE=2;
    public final static int STATUS_REQUESING=3;
    public final static int STATUS_FAILED=4;
    /**
     * getWinIndexByPlayHandle returns this value when no native object exists. getPlayerStatus
     * also returns -1 in that case, which lies outside the 0–4 status range above.
     */
    public final static int STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED = -1;         //根据播放句柄获取播放索引失败
    
  //操作结果来源
  public static final int  RESULT_SOURCE_PLAY=0 ;  //播放
  public static final int  RESULT_SOURCE_STOP=1;		 //停止
  public static final int  RESULT_SOURCE_PAUSE=2;	//暂停
  public static final int  RESULT_SOURCE_RESUME=3;	//恢复
  public static final int  RESULT_SOURCE_SEEK=4;	//跳转到指定时间回放用
    

     /**
      * These two values, like the action codes below, are meant for the value argument of
      * addStrategy.
      */
     public final static int STRATEG_V_BOOL_TRUE = 1;
     public final static int STRATEG_V_BOOL_FALSE = 0;
    
   /**
    * Action codes start at 100 and condition codes at 1000, so the two groups never share a
    * number.
    */
   public final static int STRATEG_V_ACTION_PLAY = 100;
   public final static int STRATEG_V_ACTION_STOP = 101;
   public final static int STRATEG_V_ACTION_PAUSE =102;
   public final static int STRATEG_V_ACTION_RESUME =103;
   public final static int STRATEG_V_ACTION_DISPLAY_NOT =104;
   public final static int STRATEG_V_ACTION_DISPLAY_YES =105;
   public final static int STRATEG_V_ACTION_PAUSE_AND_STOP_RECORDING = 106;
    
   /**
    * Condition codes for addStrategy; the existing names keep their spelling because callers refer
    * to them.
    */
   public final static int STRATEG_C_PAGE_CHAGE_LEAF_PAGE = 1000;
   public final static int STRATEG_C_PAGE_CHAGE_ENTER_PAGE = 1001;
   public final static int STRATEG_C_MAXIMINE_WINDOW = 1002;
   public final static int STRATEG_C_RESUME_WINDOW = 1003;
   public final static int STRATEG_C_SPLITE_LEAF_PLAYER = 1004;
   public final static int STRATEG_C_SPLITE_ENTER_PLAYER = 1005;
   
   /**
    * Sub-condition codes reuse 0 and 1, the same numbers as the boolean values, and only the
    * argument position tells them apart.
    */
   public final static int STRATEG_SUB_C_DEFAULT = 0;
   public final static int STRATEG_SUB_C_PLAYER_IS_RECORDING = 1;    
    
   /**
    * Values for the RecorderType argument of startRecord and startRecordEx: 0 for DAV, 1 for MP4.
    */
   public final static int RECORDER_TYPE_DAV = 0;
   public final static int RECORDER_TYPE_MP4 = 1;
    
    
    static {
        // Runs once, when the class is initialised and so before the constructor's createObject
        // call. If the library cannot be loaded, this throws UnsatisfiedLinkError and the class
        // cannot be used.
        System.loadLibrary("PlayerComponent");
    }
    
    /**
     * Each instance owns its own native object. If createObject returns 0, every method takes its
     * early-return path.
     */
    public PlayerComponentApi()
    {
        mHandle = createObject();
    }
    
    /**
     * Can be called more than once: the second call sees mHandle == 0 and does nothing. Nothing in
     * this class calls it automatically, and uninit does not clear the handle, so the owner must
     * call this to release the native object.
     */
    public void destroyObject() {
        if (mHandle != 0) {
            destroyObject(mHandle);
            mHandle = 0;
        }
    }

    
 
    /**
     * Returns -1 when there is no native object; otherwise it returns the native result unchanged.
     */
    public int init(){
        if (mHandle != 0) {
            return init(mHandle);
        }
        return -1;
    }
  
    /**
     * Leaves mHandle set, so the object can still receive calls afterwards; only destroyObject
     * zeroes the handle.
     */
    public void uninit(){
        if (mHandle == 0) {
            return;
        }
        uninit(mHandle);
    }
    
    /**
     * The listener is passed as a plain Object, so its type is not checked on the Java side. In
     * the native call it comes before the handle.
     */
    public void setWindowListener(Object listener){      
      if (mHandle == 0) {
          return;
      }
      setWindowListener(listener,mHandle);
    }
    

    /**
     * The page handle is passed through as a raw long and is not checked here.
     */
    public void setPageHandle(long pageHandle){
      if (mHandle == 0) {
         return;
       }
      setPageHandle(pageHandle,mHandle);
     }
    
    /**
     * The timeout is passed through unchanged; its unit is not fixed on the Java side.
     */
    public void setNetworkParameter(int timeOut){
      if (mHandle == 0) {
          return;
        }
        setNetworkParameter(timeOut,mHandle);
    }
    
    
    
    /**
     * The JSON text goes to native code without being parsed or validated in Java, and index is
     * the window slot it is stored under. The call returns nothing, so a rejected camera cannot be
     * detected here.
     */
    public void addCamera(int index, String cameraJson){
        if (mHandle == 0) {
        	return;
        }
        addCamera(index, cameraJson,mHandle);
    }
    
    /**
     * Returns null without a native object, so a null result does not by itself mean that no
     * camera is stored at index.
     */
    public String getCamera(int index){
        if (mHandle == 0) {
        	return null;
        }
        return getCamera(index,mHandle);
    }
    
    
    public void removeCamera(int index){
        if (mHandle == 0) {
        	return;
        }
        removeCamera(index,mHandle);
    }
    
    
    /**
     * Both bulk getters return a single String rather than a collection; the caller has to split
     * or parse it.
     */
    public String getAllCamera(){
        if (mHandle == 0) {
        	return null;
        }
        return getAllCamera(mHandle);
    }
    
    public String getAllCameraIndex(){
        if (mHandle == 0) {
        	return null;
        }
        return getAllCameraIndex(mHandle);
    }
    
    /**
     * Returns false when there is no native object, so false does not prove that cameras are
     * present.
     */
    public boolean isCameraMapEmpty(){
        if (mHandle == 0) {
        	return false;
        }
        return isCameraMapEmpty(mHandle);
    }
    
    
    /**
     * Links a camera at index to the one at beConnectIndex. Unlike addCamera, it reports the
     * outcome as a boolean, which is false when there is no native object.
     */
    public boolean addBrotherCamera(int index, int beConnectIndex, String cameraJson){
        if (mHandle == 0) {
        	return false;
        }
        return addBrotherCamera(index, beConnectIndex, cameraJson,mHandle);
    }
    
    public String getBrotherCamera(int index){
        if (mHandle == 0) {
        	return null;
        }
        return getBrotherCamera(index,mHandle);
    }
    
    
    /**
     * Affects only the linked camera at index; removeCamera and clearCameras are separate native
     * calls.
     */
    public void removeBrotherCamera(int index){
        if (mHandle == 0) {
        	return;
        }
        removeBrotherCamera(index,mHandle);
    }
    
    public void clearCameras(){
        if (mHandle == 0) {
        	return;
        }
        clearCameras(mHandle);
    }
    
    
    
     /**
      * Returns false without a native object, which is indistinguishable from a native refusal.
      */
     public boolean switchPlayer(int index, boolean isPlay){
      if (mHandle == 0) {
           return false;
      }
      return switchPlayer(index,isPlay,mHandle);
    }
     

    //根据播放句柄获取索引
    public int getWinIndexByPlayHandle(long playHandle){
        // A missing native object yields the failure code, -1.
        if (mHandle == 0) {
           return STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED;
        }
        return getWinIndexByPlayHandle(playHandle, mHandle);
    }
    
    
    
     /**
      * Each playback action comes in two forms. The blocking form returns the native int result,
      * with -1 when there is no handle. The Async form returns void, so its outcome is not
      * reported through the call.
      */
     public int play(int index){
         if (mHandle == 0) {
            return -1;
        }
         return play(index,mHandle);
     }
    
     public void playAsync(int index){
         if (mHandle == 0) {
            return;
        }
         playAsync(index,mHandle);
     }
    
    
    
    /**
     * Same pattern as play: the int result comes from native code, and -1 means no native object.
     */
    public int stop(int index){
      if (mHandle == 0) {
          return -1;
        }
        return stop(index,mHandle);
    }
    
    public void stopAsync(int index){
      if (mHandle == 0) {
          return;
        }
        stopAsync(index,mHandle);
    }
    

    
    /**
     * Paired with resume; both return -1 when there is no native object.
     */
    public int pause(int index){
      if (mHandle == 0) {
          return -1;
        }
        return pause(index,mHandle);
    }
    
    public void pauseAsync(int index){
      if (mHandle == 0) {
          return;
        }
        pauseAsync(index,mHandle);
    }
    


    public int resume(int index){
      if (mHandle == 0) {
          return -1;
        }
        return resume(index,mHandle);
    }
    
    public void resumeAsync(int index){
      if (mHandle == 0) {
          return ;
        }
        resumeAsync(index,mHandle);
    }
    
    /**
     * playTime is passed as a raw long in both seek forms; its unit and origin are not set here.
     */
    public int seek(int index,long playTime){

    	if(mHandle ==0 ){
    		return -1;
    	}
    	return seek(index, playTime, mHandle);
    }
    
    public void seekAsync(int index,long playTime){
    	if(mHandle ==0 ){
    		return;
    	}
    	seekAsync(index, playTime, mHandle);
    }
    

    /**
     * The four page-level calls take no window index, only the handle, and all of them are
     * asynchronous with no result.
     */
    public void playCurPageAsync(){
       if (mHandle == 0) {
          return ;
        }
        playCurPageAsync(mHandle);
    }
    
    public void stopCurPageAsync(){
       if (mHandle == 0) {
          return ;
        }
        stopCurPageAsync(mHandle);
    }
    
    public void pauseCurPageAsync(){
       if (mHandle == 0) {
          return ;
        }
        pauseCurPageAsync(mHandle);
    }
    
    public void resumeCurPageAsync(){
       if (mHandle == 0) {
          return ;
        }
        resumeCurPageAsync(mHandle);
    }

    
    /**
     * Acts on every window at once; playAudio and stopAudio act on one window and return an int.
     */
    public void closeAllAudio(){
        if (mHandle == 0) {
          return;
        }
        closeAllAudio(mHandle);
    }
    
    
    public int playAudio(int index) {
        if(mHandle==0){
            return -1;
        }
        return playAudio(index,mHandle); 
    }
    
    public int stopAudio(int index){
        if(mHandle==0){
            return -1;
        }
        return stopAudio(index, mHandle);
    }

    /**
     * A speed set without a native object is dropped silently. getPlaySpeed then returns 0, so 0
     * can mean either no object or a native value of 0.
     */
    public void setPlaySpeed(int index, float speed)
    {
        if (mHandle == 0) {
        	return;
        }
        setPlaySpeed(index,speed,mHandle);
    }
    
    public float getPlaySpeed(int index)
    {
        if (mHandle == 0) {
        	return 0;
        }
        return getPlaySpeed(index,mHandle);
    }
    
    public void setStreamType(int index, int iStreamType) {
        if (mHandle == 0) {
            return;
        }
        setStreamType(index, iStreamType, mHandle);
    }
    
    /**
     * Returns -1 without a native object, so callers should treat -1 as not available rather than
     * as a stream type.
     */
    public int getStreamType(int index) {
        if (mHandle == 0) {
            return -1;
        }
        return getStreamType(index, mHandle);
    }

    /**
     * The result is normally one of STATUS_PLAYING to STATUS_FAILED (0–4); -1 means that no native
     * object exists.
     */
    public int getPlayerStatus(int index){
         if(mHandle==0){
             return -1;
         }
         return getPlayerStatus(index,mHandle);
    }
    
    public int snapShot(int index, String fileName){
    	if(mHandle==0){
    		return -1;
    	}
    	// Always passes PicFormat.PICFORMAT_JPEG. snapShotEx passes the caller's type to the same
    	// native call.
    	return snapShot(index,fileName,PicFormat.PICFORMAT_JPEG,mHandle);
    }
    
    
    /**
     * Uses the same native snapShot as snapShot, but with the caller's format code in place of the
     * fixed JPEG value.
     */
    public int snapShotEx(int index, String fileName,int fileType){
    	if(mHandle==0){
    		return -1;
    	}
    	return snapShot(index,fileName,fileType,mHandle);
    }
    
    
    
    /**
     * RecorderType is passed unchecked, so a value other than RECORDER_TYPE_DAV (0) or
     * RECORDER_TYPE_MP4 (1) reaches native code as is.
     */
    public int startRecord(int index, String fileName,int RecorderType){
    	if(mHandle==0){
    		return -1;
    	}
    	return startRecord(index,fileName,RecorderType,mHandle);
    }
    
    /**
     * Identical to startRecord except for lSpaceLeft, which is inserted before the handle in the
     * native call.
     */
    public int startRecordEx(int index, String fileName,int RecorderType,long lSpaceLeft ){
    	if(mHandle==0){
    		return -1;
    	}
    	return startRecordEx(index,fileName,RecorderType,lSpaceLeft,mHandle);
    }
    
    public int stopRecord(int index){
    	if(mHandle==0){
    		return -1;
    	}
    	return stopRecord(index,mHandle);
    }
    
    /**
     * Both frame-control calls return -1 without a native object.
     */
    public int playNextFrame(int index) {
            if(mHandle==0) {
                return -1;
            }
    	return playNextFrame(index,mHandle);
    }

    public int playContinuousFrame(int index) {
        if(mHandle==0) {
            return -1;
        }
        return playContinuousFrame(index,mHandle);
    }
    
    /**
     * translate, scale and setIdentity change the view transform of one window; the getters read
     * it back.
     */
    public void translate(int index,float dx,float dy){
    	if(mHandle==0) {
            return;
        }
    	translate(index,dx,dy,mHandle);
    }
    
    /**
     * Returns 0 without a native object, which is the same value as no offset, so the two cases
     * look alike.
     */
    public float getTranslateX(int index){
        if(mHandle == 0){
            return 0;
        }
    	return getTranslateX(index,mHandle);
    }
    
    public float getTranslateY(int index){
        if(mHandle == 0){
            return 0;
        }
    	return getTranslateY(index,mHandle);
    }
    
    /**
     * scale takes an int, but getScale returns a float, so a value set and then read back can
     * differ in type and precision.
     */
    public void scale(int index, int scale){
        if(mHandle==0) {
            return;
        }
    	scale(index,scale,mHandle);
    }
    
    public float getScale(int index){
        if(mHandle == 0){
            return 0;
        }
    	return getScale(index,mHandle);
    }
    
    /**
     * disableFishEye also calls the native setIdentity directly after turning fish-eye off.
     */
    public void setIdentity(int index){
        if(mHandle==0) {
            return;
        }
    	setIdentity(index,mHandle);
    }
    
    /**
     * -1 marks that no native object exists; any other value is the native current time for the
     * window.
     */
    public long getCurTime(int index){
        if(mHandle==0) {
            return -1;
        }
    	return getCurTime(index,mHandle);
    }
    
    public boolean isStreamPlayed(int index){
        if(mHandle==0) {
            return false;
        }
    	return isStreamPlayed(index,mHandle);
    }
    
    public boolean isRecording(int index){
        if(mHandle==0) {
            return false;
        }
    	return isRecording(index,mHandle);
    }
    
    
    public boolean isCameraExist(int index){
        if(mHandle==0) {
            return false;
        }
    	return isCameraExist(index,mHandle);
    }
    
    /*********************************************************************
        * 函数描述: 添加一条意图策略
        * 入参 condition       条件 (STRATEG_C_*)
        *  subCondition  子条件 (STRATEG_SUB_C_DEFAULT 或 STRATEG_SUB_C_PLAYER_IS_RECORDING)
        *  value         结果 (STRATEG_V_*)
     *********************************************************************/
	public void addStrategy(int condition, int subCondition, int value)
	{
		if(mHandle==0) {
			return;
		}
		addStrategy(condition, subCondition, value, mHandle);
	}
    
	/**
	 * Takes only the handle and passes no condition, so it does not target a single strategy.
	 */
	public void cleanStrategy()
	{
		if(mHandle==0) {
			return;
		}
		cleanStrategy(mHandle);
	}
    
    /**
     * onMaxWindow and onResumeWindow take the same three arguments in the same order: window,
     * page, then split count.
     */
    public void onMaxWindow(int winIndex, int pageIndex, int splitNumber)
    {
		if(mHandle==0) {
			return;
		}
		onMaxWindow(winIndex, pageIndex, splitNumber, mHandle);
    }
    
    public void onResumeWindow(int winIndex,int pageIndex,int splitNumber)
    {
		if(mHandle==0) {
			return;
		}
		onResumeWindow(winIndex,pageIndex,splitNumber,mHandle);
    }

	/**
	 * The new page comes before the previous one; type is passed through as an int without a
	 * check.
	 */
	public void onChangePage(int newPage,int prePage,int type)
	{
		if(mHandle==0) {
			return;
		}
		onChangePage(newPage,prePage,type,mHandle);
	}

	/**
	 * The current cell count and page come first, then the previous ones; swapping the pairs would
	 * report the change backwards.
	 */
	public void onChangeSplit(int curCellCount ,int curPageIndex,int preCellCount ,int prePageIndex)
	{
		if(mHandle==0){
			return;
		}
		onChangeSplit(curCellCount,curPageIndex,preCellCount, prePageIndex, mHandle);
	}
	
	

    
    /*******************************************************************
     * 函数描述: 开始电子放大
     * 入参 index  窗口索引
     ***************************************************************/
	public void onEZoomBegin(int index)
	{
		if(mHandle==0){
			return;
		}
		onEZoomBegin(index,mHandle);
	}
    
    /*******************************************************************
     * 函数描述: 电子放大中
     * 入参 index  窗口索引
     *     scale   放大系数(大于1表示放大, 小于1表示缩小)
     ***************************************************************/
	public void onEZooming(int index, float scale)
	{
		if(mHandle==0){
			return;
		}
		onEZooming(index,scale,mHandle);
	}
	
	
	/*******************************************************************
     * 函数描述: 结束电子放大
     * 入参 index  窗口索引
     ***************************************************************/
	public void onEZoomEnd(int index)
	{
		if(mHandle==0){
			return;
		}
		onEZoomEnd(index,mHandle);
	}
	

    /*******************************************************************
     * 函数描述: 开始拖动
     * 入参 index  窗口索引
     ***************************************************************/
	public boolean onTranslateBegin(int index)
	{
		// Returns false without a native object; the native boolean is passed back unchanged
		// otherwise.
		if(mHandle==0){
			return false;
		}
		return onTranslateBegin(index,mHandle);
	}
	
    /*******************************************************************
     * 函数描述: 拖动中
     * 入参 index  窗口索引
     *     dx, dy  拖动偏移量
     ***************************************************************/
	public void onTranslating(int index, float dx,float dy)
	{
		if(mHandle==0){
			return;
		}
		onTranslating(index,dx,dy,mHandle);
	}
	

    /*******************************************************************
     * 函数描述: 拖动结束
     * 入参 index  窗口索引
     ***************************************************************/
	public boolean onTranslateEnd(int index)
	{
		if(mHandle==0){
			return false;
		}
		return onTranslateEnd(index,mHandle);
	}
	
    
    /*******************************************************************
     * 函数描述: 使能鱼眼
     * 入参 index  窗口索引
     ***************************************************************/
	public boolean enableFishEye(int index)
	{
		if(mHandle==0){
			return false;
		}
		// The log line is written only after the handle check, so calls made without a native
		// object leave no trace in the log.
		Log.d("fisheye", "enableFishEye");
		return enableFishEye(index,mHandle);
	}
	
    /*******************************************************************
     * 函数描述: 禁止鱼眼
     * 入参 index  窗口索引
     ***************************************************************/
	public void disableFishEye(int index)
	{
		if(mHandle==0){
			return ;
		}
		Log.d("fisheye", "disableFishEye");
		// The native boolean result is discarded. The transform is then reset through the native
		// setIdentity, so the window returns to an unzoomed, untranslated view after fish-eye is
		// switched off.
		disableFishEye(index,mHandle);
		setIdentity(index, mHandle);
	}
	

    /*******************************************************************
     * 函数描述: 拖动开始
     * 入参 index  窗口索引
     *     x, y:   起始位置点
     ***************************************************************/
	public boolean onFishEyeBegin(int index, float x, float y)
	{
		if(mHandle==0){
			return false;
		}
		Log.d("fisheye", "onFishEyeBegin: "+x+":"+y);
		// The coordinates are negated before they are forwarded, so a touch at (120, 40) reaches
		// native code as (-120, -40), while the log shows the original values.
		return onFishEyeBegin(index, -x, -y,mHandle);
	}
	
    /*******************************************************************
     * 函数描述: 拖动中
     * 入参 index  窗口索引
     *     x, y:   相对于起始点x,y的偏移距离
     ***************************************************************/
	public void onFishEyeDoing(int index, float x, float y)
	{
		if(mHandle==0){
			return;
		}
		Log.d("fisheye", "onFishEyeDoing: "+x+":"+y);
		// The offsets are negated in the same way as in onFishEyeBegin: an offset of (10, -5) is
		// sent as (-10, 5).
		onFishEyeDoing(index, -x, -y, mHandle);
	}
	

    /*******************************************************************
     * 函数描述: 拖动结束
     * 入参 index  窗口索引
     ***************************************************************/
	public boolean onFishEyeEnd(int index)
	{
		if(mHandle==0){
			return false;
		}
		Log.d("fisheye", "onFishEyeEnd");
		return onFishEyeEnd(index,mHandle);
	}
	

    
	//创建
	public void onSurfaceViewCreate(int index, Object surfaceView)
	{
		// Surface events take the view as an Object with no type check; the Change variants also
		// pass the new width and height.
		if(mHandle==0){
			return;
		}
		onSurfaceViewCreate(index, surfaceView,mHandle);
	}
	

    //变化
	public void onSurfaceViewChange(int index, Object surfaceView, int width,int height)
	{
		if(mHandle==0){
			return;
		}
		onSurfaceViewChange(index, surfaceView, width,height,mHandle);
	}
	
	//创建
	public void onSurfaceViewNativeWindowCreate(int index, Object nativeWindow)
	{
		// The NativeWindow variants mirror the SurfaceView ones and add a Destroy call further
		// down; only the Create and Change variants receive the window object.
		if(mHandle==0){
			return;
		}
		onSurfaceViewNativeWindowCreate(index, nativeWindow,mHandle);
	}
	

    //变化
	public void onSurfaceViewNativeWindowChange(int index, Object nativeWindow, int width,int height)
	{
		if(mHandle==0){
			return;
		}
		onSurfaceViewNativeWindowChange(index, nativeWindow, width,height,mHandle);
	}
	
	
	/*******************************************************************************************************
	 *  描 述:   函数描述: 设置实时视频流播放策略
     *   入 参：  @index   窗口索引
     *           @iRealPlayType
     *           @iPlayPolicy
     *           @iWaitTime
     *          @lSize
     *   返 回：    -1表示失败
     ********************************************************************************************************/
	public long setRealPlayPolicy(int index,int iRealPlayType,int iPlayPolicy,int iWaitTime,long lSize)
	{
		// Returns a long rather than an int, and -1 when there is no native object. All five
		// policy values are passed through unchecked.
		if(mHandle==0)
		{
			return -1;
		}
		
		return setRealPlayPolicy(index, iRealPlayType, iPlayPolicy, iWaitTime, lSize,mHandle);
	}
	
	//销毁
	public void onSurfaceViewNativeWindowDestroy(int index)
	{
		// Passes only the index and the handle, not the window object given to the Create variant.
		if(mHandle==0){
			return;
		}
		onSurfaceViewNativeWindowDestroy(index, mHandle);
	}
	
    /**************************************************************
     * 函数描述: 设置增强模式
     * 入参
     **************************************************************/
	 public void setSEnhanceMode(int index, int EnhanceMode)
		{
			// The mode value is passed through unchecked.
			if(mHandle==0){
				return;
			}
			setSEnhanceMode(index, EnhanceMode,mHandle);
		}
	 
	 
		
	    /**************************************************************
	     * 函数描述: 设置是否使用GPU 
	     * 入参
	     **************************************************************/
	 public void setUseGpu(int index, boolean enable)
	 {
		// Applies per window and is ignored without a native object.
		if(mHandle==0){
	       return;
		}
		setUseGpu(index, enable,mHandle);
	 }
	 

	/**
	 * Not per window: the level is sent with only the handle.
	 */
	public void setPlaySDKLogLevel(int level) {
		if(mHandle==0){
	       return;
		}
		setPlaySDKLogLevel(level,mHandle);
	}

    
    
    

    /*******************API-JNI**********************************************************
                native模块中的函数的转换
     ************************************************************************************/
    
    private static native long createObject();
    /**
     * All native methods are static, so they never receive the Java object; the trailing handle is
     * their only link to native state. Their names and signatures must match the symbols exported
     * by the PlayerComponent library, so renaming one or moving this class breaks the JNI binding.
     */
    private static native void destroyObject(long handle);
    private static native int init(long mHandle);
    private static native void uninit(long mHandle);
	private static native void setWindowListener(Object listener,long mHandle);
	private static native void setPageHandle(long pageHandle,long mHandle);
    private static native void setNetworkParameter(int timeOut,long mHandle);
    
    private static native void addCamera(int index, String cameraJson,long mHandle);
    private static native String getCamera(int index,long mHandle);
	private static native boolean isCameraExist(int index,long mHandle);
    private static native void removeCamera(int index,long mHandle);
    private static native String getAllCamera(long mHandle);
    private static native String getAllCameraIndex(long mHandle);
    private static native boolean isCameraMapEmpty(long mHandle);
    private static native boolean addBrotherCamera(int index, int beConnectIndex, String cameraJson ,long mHandle);
    private static native String getBrotherCamera(int index,long mHandle);
    private static native void removeBrotherCamera(int index,long mHandle);
    private static native void clearCameras(long mHandle);


    private static native boolean switchPlayer(int index, boolean isPlay, long mHandle);
    private static native int getWinIndexByPlayHandle(long mPlayHandle,long mHandle);
    
	private static native int play(int index,long mHandle);
	private static native void playAsync(int index,long mHandle);
    
	private static native int stop(int index,long mHandle);
	private static native void stopAsync(int index,long mHandle);
	
	private static native int pause(int index,long mHandle);
	private static native void pauseAsync(int index,long mHandle);
	
	private static native int resume(int index,long mHandle);
	private static native void resumeAsync(int index,long mHandle);
    
	private static native int seek(int index,long playTime, long mHandle);
	
	private static native void seekAsync(int index,long playTime ,long mHandle);
	
	private static native void playCurPageAsync(long mHandle);
	private static native void stopCurPageAsync(long mHandle);
	private static native void pauseCurPageAsync(long mHandle);
	private static native void resumeCurPageAsync(long mHandle);
	
	private static native void closeAllAudio(long mHandle);
	private static native int playAudio(int index, long mHandle);
	private static native int stopAudio(int index, long mHandle);


    private static native void setPlaySpeed(int index, float speed, long mHandle);
    private static native float getPlaySpeed(int index,long mHandle);
    
    private static native void setStreamType(int index, int iStreamType, long mHandle);
    private static native int getStreamType(int index, long mHandle);
    
    private static native int getPlayerStatus(int index, long mHandle);
    /**
     * Shared by snapShot, which passes PicFormat.PICFORMAT_JPEG, and snapShotEx, which passes the
     * caller's code.
     */
    private static native int snapShot(int index,String fileName, int filetype,long mHandle);
    private static native int startRecord(int index,String fileName,int RecorderType,long mHandle);
    private static native int startRecordEx(int index,String fileName,int RecorderType,long lSpaceLeft,long mHandle);
    private static native int stopRecord(int index,long mHandle);
    private static native int playNextFrame(int index,long mHandle);
	private static native int playContinuousFrame(int index, long mHandle);
    private static native void translate(int index,float dx,float dy,long mHandle);
    private static native float getTranslateX(int index,long mHandle);
    private static native float getTranslateY(int index,long mHandle);
    private static native void scale(int index, int scale,long mHandle);
    private static native float getScale(int index,long mHandle);
    private static native void setIdentity(int index,long mHandle);
    private static native long getCurTime(int index, long mHandle);
    private static native boolean isStreamPlayed(int index, long mHandle);
    private static native boolean isRecording(int index, long mHandle);
    
	private static native void addStrategy(int condition,int subCondition, int value,long mHandle);
	private static native void cleanStrategy(long mHandle);
    
    private static native void onMaxWindow(int winIndex, int pageIndex, int splitNumber,long mHandle);
    private static native void onResumeWindow(int winIndex,int pageIndex,int splitNumber,long mHandle);
	private static native void onChangePage(int newPage,int prePage,int type, long mHandle);
    private static native void onChangeSplit(int curCellCount ,int curPageIndex,int preCellCount ,int prePageIndex,long mHandle);
    
    private static native void onEZoomBegin(int index,  long mHandle);
    private static native void onEZooming(int index, float scale,long mHandle);
    private static native void onEZoomEnd(int index,  long mHandle);
    private static native boolean onTranslateBegin(int index,  long mHandle);
    private static native void onTranslating(int index, float dx,float dy,long mHandle);
    private static native boolean onTranslateEnd(int index,  long mHandle);

    private static native boolean enableFishEye(int index,long mHandle);
    /**
     * Returns a boolean, but disableFishEye ignores it.
     */
    private static native boolean disableFishEye(int index,long mHandle);
    private static native boolean onFishEyeBegin(int index, float x, float y,long mHandle);
    private static native void onFishEyeDoing(int index, float x, float y,long mHandle);
    private static native boolean onFishEyeEnd(int index,long mHandle);
    
	private static native void onSurfaceViewCreate(int index, Object surfaceView,long mHandle);
	private static native void onSurfaceViewChange(int index, Object surfaceView, int width,int height,long mHandle);

	private static native void onSurfaceViewNativeWindowCreate(int index, Object nativeWindow,long mHandle);
	private static native void onSurfaceViewNativeWindowChange(int index, Object nativeWindow, int width,int height,long mHandle);
	private static native long setRealPlayPolicy(int index,int iRealPlayType,int iPlayPolicy,int iWaitTime,long lSize,long mHandle);
	
	private static native void onSurfaceViewNativeWindowDestroy(int index, long mHandle);
	
	private static native void  setSEnhanceMode(int index, int mode,long mHandle);
    private static native void  setUseGpu(int index, boolean enable,long mHandle);
    private static native void  setPlaySDKLogLevel(int level,long mHandle);
}
