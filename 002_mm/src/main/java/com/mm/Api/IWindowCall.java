/*
 * Callback contract between a windowed player view and its owner. Methods taking an index or
 * position report events for a single window cell, such as play start and stop, resolution, play
 * time, data progress, login results, disconnects and bad files. The boolean methods carry layout
 * and touch actions such as maximizing, restoring, paging, focus and long-press dragging. The
 * interface sets no call order between these events.
 */
package com.mm.Api;

/**
 * 窗口操作回调接口定义
 */
public interface IWindowCall
{

    /**
     * The return type is Object, so an implementation may return any view type, and callers must
     * cast to the type they expect for that index.
     */
    public Object getWinIndexViewEx(int index);

    public void notifyPlay(int index);

    public void notifyStop(int index);

    public void onPlayerResult(int index, int code, int type);

    public void onLoginResult(int index, int loginStatus);

    /**
     * type arrives with the new width and height; its values are not defined by this interface.
     */
    public void onResolutionChanged(int index,int width,int height,int type);
    // 流去掉了
    public void onFrameLost(int index);
    // 回放开始
    public void onStreamPlayed(int index);
    // 停止录像回调
    public void onRecordStop(int index, int error);
    // 开始播放回调
    public void onStreamStartRequest(int index);
    // 播放进度
    public void onReceiveData(int index, int len);
    // 点播资源播放结束回调
    public void onPlayFinished(int index);
    //点播文件起始时间回调
    public void onFileTime(int index, long nFileStartTime, long nFileEndTime);
    // 播放时间
    public void onPlayerTime(int index, long seconds);

    public void onNetworkDisconnected(int index);

    public void onBadFile(int index);
    
    //.最大化窗口，成功返回true，失败返回false
    public boolean doMaxCell(int position);
    
    // .最大化窗口还原，成功返回true，失败返回false
    public boolean doResumeCell(int position);
    
    // .获得焦点窗口
    public boolean doShowFocusCell(int position);
    
    // .没有焦点窗口
    public boolean doHideFocusCell(int position);
    
    // .图片加载时
    public boolean doShowPTZPic(int position, int dir);
    
    // .设置toolbar显示
    public boolean doSetToolbarText(int position, String str);
    
    // .重置窗口位置
    public boolean doResetCellPosition(int beginPos, int endPos);
    
    // .滚动播放换页
    public boolean doPageChange(int newPage, int oldPage, int winIndex, int type);
    
    // TouchesBegan回调
    public boolean onMoveWindowBegin(int pos);
    
    // long Click Begin 回调
    public boolean onLongClickMoveBegin(int index, float x, float y);
    
    // long Click Moving 回调
    public boolean onLongClickMoving(int index, float x, float y);

    // TouchesEnd回调
    public boolean onLongClickMoveEnd(int index, float x, float y);

    // 切分屏时回调
    public boolean onSplitNumber(int curCellCount, int curPageIndex, int preCellCount, int prePageIndex);
    
    // 上下页窗口切换
    public boolean onSelectWinIndexChange(int newWinIndex, int oldWinIndex);
    
    // .没有下一页了
    public boolean onNomorePage(boolean isNext);
    
}
