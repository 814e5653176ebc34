package com.mm.Api;

/** 窗口控制Api 
 */  
public class WindowControlApi 
{
    //冻结模式
    public static final int Key_Freeze       = 0;
    //禁止移动窗口
    public static final int Key_BanMoving    = 1;
    //禁止拖动窗口
    public static final int Key_BanDragging  = 2;
    //禁止切换Page
    public static final int Key_BanPageChange= 3;
    
    
	//Native对象句柄
	long mHandle;
	/**
	 * Only isNextPageExist and destroy take this lock; no other method holds it.
	 */
	Object lockObj = new Object();
	
	/**
	 * Runs once, when the class is initialized, before any native method can be called. The C++
	 * runtime is loaded ahead of the libraries after it, so keep this order. If a load fails, the
	 * UnsatisfiedLinkError escapes class initialization, and later uses of the class fail with
	 * NoClassDefFoundError.
	 */
	static
	{
		//预加载需要的库
		System.loadLibrary("gnustl_shared") ;	
		System.loadLibrary("DHMobileApi") ;	
		System.loadLibrary("PlayerComponent") ;
	}
	
	/** 构造函数
	 *  @param            :与ui相关的回调
	 */
	public WindowControlApi(Object callback)
	{
        //创建Native对象句柄
		mHandle = initVideoWindow(callback);
	}

	/** 获取操作对象对应的页面句柄
	 * @return             ：页面句柄(若此处不为0，则子类如有拓展方法可以利用该句柄调用native层的实现)
	 */
    public long getPageHandle()  
    {  
    	// Returns 0 if initVideoWindow gave 0, or after destroy. A caller keeping this value must
    	// not use it past destroy, since nothing here guards a copy.
    	return mHandle;
    }
    
    /** 
     *  释放资源
     */
    public void destroy()
    {
        // Under lockObj, so the page is not freed while isNextPageExist is using it.
        synchronized(lockObj)
        {
            if(mHandle != 0) 
            {
            	destroy(mHandle);
            	// Zeroing makes a second destroy a no-op. It also makes every later call return its
            	// guard's default instead of passing a released handle to native code.
            	mHandle = 0;
            }
        }
    }
    
	/** 获取UI控制模式
	 *  @param key         ：控制字段
	 *  @return            ：控制码
	 *                     ：-1代表没有这个模式
	 */
	public int getUIControlMode(int key)
	{
		// Every int getter returns -1 without a handle. Here that is the same value the doc gives
		// for an unknown mode, so a caller cannot tell the two apart.
		if(mHandle == 0) return -1;
		
		return getUIControlMode(key, mHandle);
	}
	
	/** 获取总的页数
	 *  @return            ：页数
	 */
    public int getTotalPageNumber()
    {
        if(mHandle == 0) return -1;
        
        return getTotalPageNumber(mHandle);
    }
    
	/** 获取当前页面索引
	 *  @return            ：页面索引
	 */
    public int getCurrentPageIndex()
    {
        if(mHandle == 0) return -1;
        
        return getCurrentPageIndex(mHandle);
    }
    
	/** 获取当前页面分割数
	 *  @return            ：页面分割数
	 */
	public int getSplitNumber()
	{
		if(mHandle == 0) return -1;
		
		return getSplitNumber(mHandle);
	}

	/** 根据位置id获取窗口索引
	 *  @param             ：要获取的位置
	 *  @return            ：窗口索引
	 */
    public int getWinIndexByPostion(int nPosition)
    {
        // Methods taking nPosition use position ids and methods taking winIndex use window
        // indices. Convert with getWinIndexByPostion and getPositionByWinIndex rather than passing
        // one where the other is expected.
        if(mHandle == 0) return -1;
        
        return getWinIndexByPostion(nPosition, mHandle);
    }

	/** 根据窗口索引获取位置
	 *  @param             ：窗口索引
	 *  @return            ：位置id
	 */
	public int getPositionByWinIndex(int winIndex)
	{
        if(mHandle == 0) return -1;
        
        return getPositionByWinIndex(winIndex, mHandle);
	}
	
	/** 根据窗口索引获取页面索引
	 *  @param             ：窗口索引
	 *  @return            ：页面索引
	 */
	public int getPageIndexByWinIndex(int winIndex)
	{
		if(mHandle == 0) return -1;
		
		return getPageIndexByWinIndex(winIndex, mHandle);
	}

	/** 是否为最大化
	 *  @return            ：true或false
	 */
	public boolean isMaxingCell()
	{
		// Without a handle, every boolean method returns false, the same as a native false. A
		// false result does not show whether native code was reached.
		if(mHandle == 0) return false;
		
		return isMaxingCell(mHandle);
	}
	
	/** 获取最大化窗口索引 
	 *  @return            ：窗口索引
	 */
	public int getMaxingCellWinIndex()
	{
		if(mHandle == 0) return -1;
		
		return getMaxingCellWinIndex(mHandle);
	}
	
    /** 
     *  获取选择的窗口索引
     *  @return            ：选择的窗口索引
     */
    public int getSelectWinIndex()
    {
    	if(mHandle == 0) return -1;
    	
    	return getSelectWinIndex(mHandle);
    }
    
    /** 
     * 判断窗口是否播放中
     * @param winIndex    ：窗口索引
     * @return            ：true/false
     */
    public boolean isWinIndexPlaying(int winIndex)
    {
		if(mHandle == 0) return false;
		
    	return isWinIndexPlaying(winIndex, mHandle);
    }
    
    /** 判断当前是否能PTZ模式 
	 *  @param             ：位置
	 *  @return            ：true/false
	 */
	public boolean isPTZEnable(int nPosition)
	{
        if(mHandle == 0) return false;
        
        return isPTZEnable(nPosition, mHandle);
	}
	
	/** 判断当前是否能电子放大模式 
	 *  @param             ：位置
	 *  @return            ：true/false
	 */
    public boolean isEPTZEnable(int nPosition)
    {
        if(mHandle == 0) return false;
        
        return isEPTZEnable(nPosition, mHandle);
    }
    
	/** 判断当前是否能鱼眼模式 
	 *  @param             ：位置
	 *  @return            ：true/false
	 */
    public boolean isFishEyeEnable(int nPosition)
    {
    	if(mHandle == 0) return false;
    	
    	return isFishEyeEnable(nPosition, mHandle);
    }
    
	/** 判断是否为冻结模式
	 *  @return            ：true/false
	 */
    public boolean isFreezeMode()
    {
        if(mHandle == 0) return false;
        
        return isFreezeMode(mHandle);
    }

	/** 判断下一页是否存在
	 *  @return            ：true/false
	 */
    public boolean isNextPageExist()
    {
    	// The handle check and the native call run as one step under lockObj.
    	synchronized(lockObj)
    	{
    		if(mHandle == 0) return false;
    		
    		return isNextPageExist(mHandle);
    	}
    }
    
	/** 判断上一页是否存在
	 *  @return            ：true/false
	 */
    public boolean isPrePageExist()
    {
    	if(mHandle == 0) return false;
    	
    	return isPrePageExist(mHandle);
    }

	/** 某位置是否为空
	 *  @param nPosition   ：窗口位置id
	 *  @return            ：true/false
	 */
    public boolean isCellEmpty(int nPosition)
    {
        if(mHandle == 0) return false;
        
        return isCellEmpty(nPosition, mHandle);
    }
	
	/** 获取窗口标题(index=-1,获取当前最大化/所选窗口标题)
	 *  @return           ：窗口标题
	 */
    public String getToolbarText(int winIndex)
    {
        // String getters return null without a handle, and a null from native code looks the same.
        if(mHandle == 0) return null;
        
        return getToolbarText(winIndex, mHandle);
    }
    
    /** 获取窗口按钮字段
     *  @param winIndex   ：窗口索引
     *  @param btnId      ：按钮id
     *  @return           ：button的text
     */
    public String getToolbarBtnText(int winIndex, int btnId)
    {
        if(mHandle == 0) return null;
        
        return getToolbarBtnText(winIndex, btnId, mHandle);
    }
    
    /** 获取Cell的某个字段值
     *  @param winIndex   ：窗口索引
     *  @param key        ：字段名
     *  @return           ：字段值
     */
    public String getCellContent(int winIndex, String key)
    {
        if(mHandle == 0) return null;
        
        return getCellContent(winIndex, key, mHandle);
    }
    
	/** 响应双击事件
	 * 	@param             ：位置
	 *  @return            ：true/false
	 */
    public boolean onDBClick(int nPosition)
    {
        if(mHandle == 0) return false;
        
        return onDBClick(nPosition, mHandle);
    }
    
	/** 响应窗口最大化
	 *  @param             ：位置
	 *  @return            ：true或false
	 */
    public boolean onMaxWindow(int nPosition)
    {
    	if(mHandle == 0) return false;
    	
    	return onMaxWindow(nPosition, mHandle);
    }
    
	/** 响应窗口还原
	 *  @param             ：位置
	 *  @return            ：true或false
	 */
    public boolean onResumeWindow(int nPosition)
    {
    	if(mHandle == 0) return false;
    	
    	return onResumeWindow(nPosition, mHandle);
    }
    
	/** 响应长按,标识开始
	 *  @param nPosition   ：位置
	 *  @param x           ：触屏经度
	 *  @param y           ：触屏纬度
	 *  @return            ：true/false
	 */
    public boolean onLongClickBegin(int nPosition, float x, float y)
    {
    	// Begin, moving and end are separate calls for one long press; x and y are passed through
    	// unchanged.
    	if(mHandle == 0) return false;
    	
    	return onLongClickBegin(nPosition, x, y, mHandle);
    }
    
	/** 响应长按,标识移动
	 *  @param nPosition   ：位置
	 *  @param x           ：触屏经度
	 *  @param y           ：触屏纬度
	 *  @return            ：true/false
	 */
    public boolean onLongClickMoving(int nPosition, float x, float y)
    {
        if(mHandle == 0) return false;
        
        return onLongClickMoving(nPosition, x, y, mHandle);
    }
    
	/** 响应长按,标识结束
	 *  @param nPosition   ：位置
	 *  @param x           ：触屏经度
	 *  @param y           ：触屏纬度
	 *  @return            ：true/false
	 */
    public boolean onLongClickMoveEnd(int nPosition, float x, float y)
    {
        if(mHandle == 0) return false;
        
        return onLongClickMoveEnd(nPosition, x, y, mHandle);
    }

	/** 响应电子放大,标识开始放大
	 *  @param nPosition   ：位置
	 *  @param scale       ：放大倍数
	 *  @return            ：true/false
	 */
    public boolean onEZoomBegin(int nPosition, float scale)
    {
        // Begin, ongoing and end are split the same way as the long press; scale is passed through
        // unchanged.
        if(mHandle == 0) return false;
        
        return onEZoomBegin(nPosition, scale, mHandle);
    }
    
	/** 响应电子放大,标识放大中
	 *  @param nPosition   ：位置
	 *  @param scale       ：放大倍数
	 *  @return            ：true/false
	 */
    public boolean onEZooming(int nPosition, float scale)
    {
    	if(mHandle == 0) return false;
    	
    	return onEZooming(nPosition, scale, mHandle);
    }
    
	/** 响应电子放大,标识放大结束
	 *  @param nPosition   ：位置
	 *  @param scale       ：放大倍数
	 *  @return            ：true/false
	 */
    public boolean onEZoomEnd(int nPosition, float scale)
    {
    	if(mHandle == 0) return false;
    	
    	return onEZoomEnd(nPosition, scale, mHandle);
    }
    
	/** 交换位置窗口
	 *  @param moveCellPos ：移动窗口位置
	 *  @param desCellPos  ：目标窗口位置
	 *  @return            ：true/false
	 */
    public boolean doSwapCell( int moveCellPos, int desCellPos)
    {
        // Both arguments are positions, not window indices.
        if(mHandle == 0) return false;
        
        return doSwapCell(moveCellPos, desCellPos, mHandle);
    }
    
	/** 响应控件点击事件
	 *  @return            ：true/false
	 */
    public boolean onControlClick()
    {
        if(mHandle == 0) return false;
        
        return onControlClick(mHandle);
    }
    
    /** 点击事件(选择+最大化)
     *  @param nPosition   ：位置
     *  @return            ：true/false
     */
    public boolean onClick(int nPosition)
    {
    	if(mHandle == 0) return false;
    	
    	return onClick(nPosition, mHandle);
    }
    
	/** 添加窗口
	 *  @param nPosition   ：位置
	 */
    public void addCamera( int nPosition)
    {
        // Void methods do nothing without a handle and give no sign of it.
        if(mHandle == 0) return;
        
        addCamera(nPosition, mHandle);
    }
    
	/** 删除窗口
	 *  @param nPosition   ：位置
	 */
    public void removeCamera(int nPosition)
    {
        if(mHandle == 0) return;
        
        removeCamera(nPosition, mHandle);
    }
    
    /** 删除全部窗口
     */
    public void clearCamera()
    {
        if(mHandle == 0) return;
        
        clearCamera(mHandle);
    }
    
	/** 执行上一页任务
	 */
    public void doPrePageTask()
    {
    	if(mHandle == 0) return;
    	
    	doPrePageTask(mHandle);
    }

	/** 执行下一页任务
	 */
    public void doNextPageTask()
    {
    	if(mHandle == 0) return;
    	
    	doNextPageTask(mHandle);
    }
    
	/** 设置UI控制模式
	 *  @param key         ：控制字段
	 *  @param code        ：控制码(1为启动模式, 0为禁用模式)
	 */
	public void setUIControlMode(int key, int code)
	{
	    if(mHandle == 0) return;
	    
	    // Both key and code are passed through without checks. The Key_ constants at the top are
	    // the only keys this class defines.
	    setUIControlMode(key, code, mHandle);
	}

	/** 准备设置分割
	 * @param nCount       ：分割m*n
	 * @return             ：true/false
	 */
	public boolean onPreSetSpllitWindow( int nCount)
	{
	    // Pairs with onAfterSetSpllitWindow: this one runs before the split changes and that one
	    // after it.
	    if(mHandle == 0) return false;
	    
	    return onPreSetSpllitWindow(nCount, mHandle);
	}
	
	/** 设置分割后同步
	 * @param nCount       ：分割m*n
	 * @return             ：true/false
	 */
	public boolean onAfterSetSpllitWindow( int nCount)
	{
	    if(mHandle == 0) return false;
	    
	    return onAfterSetSpllitWindow(nCount, mHandle);
	}
	
	/** 设置PTZMode
	 *  @param             ：窗口索引
	 *  @param             ：true-显示,false-隐藏
	 *  @return            ：true/false
	 */
	public boolean setPTZMode(int winIndex, boolean bEnable)
	{
	    if(mHandle == 0) return false;
	    
	    return setPTZMode(winIndex, bEnable, mHandle);
	}
	
	/** 设置EPTZMode
	 *  @param             ：窗口索引
	 *  @param             ：true-显示,false-隐藏
	 *  @return            ：true/false
	 */
	public boolean setEPTZMode(int winIndex, boolean bEnable)
	{
	    if(mHandle == 0) return false;
	    
	    return setEPTZMode(winIndex, bEnable, mHandle);
	}
	
	/** 设置FishEye
	 *  @param             ：窗口索引
	 *  @param             ：true-显示,false-隐藏
	 *  @return            ：true/false
	 */
	public boolean setFishEyeMode(int winIndex, boolean bEnable)
	{
	    if(mHandle == 0) return false;
	    
	    return setFishEyeMode(winIndex, bEnable, mHandle);
	}
	
	/** 设置冻结模式
	 *  @param             ：true-显示,false-隐藏
	 *  @return            ：true/false
	 */
	public boolean setFreezeMode(boolean bEnable)
	{
	    if(mHandle == 0) return false;
	    
	    return setFreezeMode(bEnable, mHandle);
	}
	
	/** 切换到某页(跳页/上一页/下一页等)
	 * @param pageIndex   ：页面索引
	 * @return             ：true/false
	 */
	public boolean switchPage( int pageIndex)
	{
	    // pageIndex is the page to switch to, not necessarily the current one.
	    if(mHandle == 0) return false;
	    
	    return switchPage(pageIndex, mHandle);
	}
	
	/** 设置移动模式
	 *  @param             ：true-显示,false-隐藏
	 *  @return            ：true/false
	 */
	public boolean setMoveMode(boolean bEnable)
	{
	    if(mHandle == 0) return false;
	    
	    return setMoveMode(bEnable, mHandle);
	}
    
    /** 设置选择窗口
     *  @param             ：窗口索引
     *  @return            ：true/false
     */
    public boolean setSelectWinIndex( int winIndex)
    {
        if(mHandle == 0) return false;
        
        return setSelectWinIndex(winIndex, mHandle);
    }
    
    /** 设置窗口标题(index=-1,设置当前最大化/所选窗口)
     *  @return           ：true/false
     */
    public boolean setToolbarText(int winIndex, String szText)
    {
        if(mHandle == 0) return false;
        
        return setToolbarText(winIndex, szText, mHandle);
    }
 
    /** 设置窗口显示图标
     *  @return           ：true/false
     */
    public boolean setPlayingFlag(int winIndex, boolean isPlaying)
    {
        if(mHandle == 0) return false;
        
        return setPlayingFlag(winIndex, isPlaying, mHandle);
    }
    
    /** 设置窗口按钮字段
     *  @param winIndex   ：窗口索引
     *  @param btnId      ：按钮id
     *  @param text       ：button的text
     *  @return           ：true/false
     */
    public boolean setToolbarBtnText(int winIndex, int btnId, String text)
    {
        if(mHandle == 0) return false;
        
        return setToolbarBtnText(winIndex, btnId, text, mHandle);
    }
    
    /** 设置Cell的某个字段值
     *  @param winIndex   ：窗口索引
     *  @param key        ：字段名
     *  @param val        ：字段值
     *  @return           ：true/false
     */
    public boolean setCellContent(int winIndex, String key, String val)
    {
        if(mHandle == 0) return false;
        
        return setCellContent(winIndex, key, val, mHandle);
    }
	
	//native方法
	private static native long    initVideoWindow(Object callback);
	/**
	 * Every native is static and gets its object only through the trailing long. Each shares its
	 * wrapper's name and differs only by that long, so dropping it from a call turns the call into
	 * recursion on the wrapper. Names and signatures must match what the loaded native libraries
	 * provide, or the first call throws UnsatisfiedLinkError.
	 */
	private static native void    destroy            (long pageHandle);
    private static native int     getUIControlMode   (int key, long pageHandle);
    private static native int     getTotalPageNumber (long pageHandle);
    private static native int     getCurrentPageIndex(long pageHandle);
	private static native int     getSplitNumber     (long pageHandle);
    private static native int     getWinIndexByPostion(int nPosition, long pageHandle);
	private static native int     getPositionByWinIndex(int winIndex, long pageHandle);
	private static native int     getPageIndexByWinIndex(int winIndex, long pageHandle);
	private static native boolean isMaxingCell       (long pageHandle);
	private static native int     getMaxingCellWinIndex(long pageHandle);
    private static native int     getSelectWinIndex(long pageHandle);
    private static native boolean isWinIndexPlaying(int winIndex, long pageHandle);
	private static native boolean isPTZEnable      (int nPosition, long pageHandle);
    private static native boolean isEPTZEnable     (int nPosition, long pageHandle);
	private static native boolean isFishEyeEnable  (int nPosition, long pageHandle);
	private static native boolean isFreezeMode     (long pageHandle);
	private static native boolean isNextPageExist  (long pageHandle);
	private static native boolean isPrePageExist   (long pageHandle);
    private static native boolean isCellEmpty      (int nPosition, long pageHandle);
    private static native String  getToolbarText    (int winIndex, long pageHandle);
    private static native String  getToolbarBtnText (int winIndex, int btnId, long pageHandle);
    private static native String  getCellContent    (int winIndex, String key, long pageHandle);
    private static native boolean onDBClick         (int nPosition, long pageHandle);
	private static native boolean onMaxWindow       (int nPosition, long pageHandle);
	private static native boolean onResumeWindow    (int nPosition, long pageHandle);
	private static native boolean onLongClickBegin  (int nPosition, float x, float y, long pageHandle);
	private static native boolean onLongClickMoving (int nPosition, float x, float y, long pageHandle);
	private static native boolean onLongClickMoveEnd(int nPosition, float x, float y, long pageHandle);
    private static native boolean onEZoomBegin      (int nPosition, float scale, long pageHandle);
    private static native boolean onEZooming        (int nPosition, float scale, long pageHandle);
    private static native boolean onEZoomEnd        (int nPosition, float scale, long pageHandle);
    private static native boolean doSwapCell        (int moveCellPos, int desCellPos, long pageHandle);
    private static native boolean onControlClick    (long pageHandle);
	private static native boolean onClick           (int nPosition, long pageHandle);
	private static native void    addCamera         (int nPosition, long pageHandle);
	private static native void    removeCamera      (int nPosition, long pageHandle);
	private static native void    clearCamera       (long pageHandle);
    private static native void    doPrePageTask     (long pageHandle);
	private static native void    doNextPageTask    (long pageHandle);
	private static native void    setUIControlMode  (int key,int controlCode, long pageHandle);
    private static native boolean onPreSetSpllitWindow(int nCount, long handle);
    private static native boolean onAfterSetSpllitWindow(int nCount, long handle);
    private static native boolean setPTZMode      (int winIndex, boolean bEnable, long pageHandle);
    private static native boolean setEPTZMode     (int winIndex, boolean bEnable, long pageHandle);
    private static native boolean setFreezeMode   (boolean bEnable, long pageHandle);
    private static native boolean setFishEyeMode  (int winIndex, boolean bEnable, long pageHandle);
    private static native boolean switchPage      (int pageIndex, long pageHandle);
    private static native boolean setMoveMode     (boolean bEnable, long pageHandle);
    private static native boolean setSelectWinIndex(int winIndex, long pageHandle);
    private static native boolean setToolbarText   (int winIndex, String szText, long pageHandle);
    private static native boolean setPlayingFlag   (int winIndex, boolean isPlaying, long pageHandle);
    private static native boolean setToolbarBtnText(int winIndex, int btnId, String text, long pageHandle);
    private static native boolean setCellContent   (int winIndex, String key, String val, long pageHandle);
}
