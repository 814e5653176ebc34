/*
 * EventManager connects a PlayWindow to its page handle, page view, player component and two
 * listeners: a window listener for gestures and a player event listener for playback results. Cell
 * gestures such as long-press drag, fling, pinch zoom, translate, fish-eye and double-click are
 * turned into window indexes through getWinIndexByPostion, then forwarded to the player component
 * and the window listener. Maximise and resume happen in two steps: doMaxResumeCellWin, doMaxCell
 * or doResumeCell store the window index and set a flag, and a later notifyMaxResume fires the
 * callbacks and clears that flag. m_dragCell, lastX/lastY and the touch offset carry drag state
 * across onLongCLick, dispatchTouchEvent and the move and end handlers. surfaceMap holds each
 * display view's Surface between its create and destroy callbacks.
 */
package com.mm.uc;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import com.mm.Api.IWindowCall;
import com.mm.Api.SurfaceInfo;
import com.mm.Api.Time;

import java.util.HashMap;
import java.util.Map;

/**
 * 窗口的事件管理器，可以通过这种方式管理窗口的事件
 */
public class EventManager implements IMessage,IWindowCall
{
	/**
	 * The owning play window, through which every method reaches the page handle, page view,
	 * player component and listeners; most methods dereference it without a null check, so none of
	 * them may be called after releaseRefToPlayWindow.
	 */
	PlayWindow	mPlayWin;

	//窗口移动策略
	IWindowMove	mWindowMove;
	
	/**
	 * The move policy is created from the window's policy and bound to the window right away, so
	 * onCellMoving, onCellMoveEnd and onCellMoveDown can delegate from the first gesture.
	 */
	EventManager(PlayWindow win)
	{
		mPlayWin	=	win;
		mWindowMove	=	mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(win);
	}

	/**
	 * The policy's reference is released first because that call goes through mWindowMove;
	 * afterwards mPlayWin is null.
	 */
	public void releaseRefToPlayWindow(){
		mWindowMove.releaseRefToPlayWindow();
		mPlayWin = null;
	}
	/**
	 * Builds a fresh move policy from the window's current policy and binds it; later cell-move
	 * gestures go to the new instance.
	 */
	public void refreshMovePolicy(){
		mWindowMove	=	mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(mPlayWin);
	}

	/************************************************************************/
	/* Event Interface                                                      */
	/************************************************************************/
	public boolean onEvent(IWindowListener.EventType eventType, String jsonData, String key)
	{
		// Returns false when no window listener is set; otherwise the listener's answer is
		// returned.
		if (mPlayWin.getListener()!= null){
			return mPlayWin.getListener().onEvent(eventType, jsonData, key);
		}
		return false;
	}

	@Override
	public void onCurrentSelecteChange(int unSelectPos, int selectPos) {
		// Both callbacks need a listener; the old selection is reported before the new one.
		if(mPlayWin.getListener()!=null){
			mPlayWin.getListener().onWindowUnSelected(unSelectPos);
			mPlayWin.getListener().onWindowSelected(selectPos);
		}
	}

	/*******************************************************************/
    //是否是在最大和恢复过程中
	boolean		mNotifyMaxFlag		=	false;
	/**
	 * Set by doMaxResumeCellWin, doMaxCell or doResumeCell and cleared by notifyMaxResume; while
	 * either flag is set, onDBCLick swallows double-clicks. If both are set, notifyMaxResume
	 * handles only the max flag.
	 */
	boolean		mNotifyResumeFlag	=	false;
	/**
	 * Page index captured before a max or double-click; notifyMaxResume reports it as the previous
	 * page after maximising.
	 */
	int mLastPageIndex=0;
	/**
	 * Window index of the cell being maximised or resumed, reported by notifyMaxResume.
	 */
	int mMaxResumeWinIndex=0;
	/**
	 * 根据当前状态最大化或恢复窗口，
	 * 并记录标志，由notifyMaxResume进行后续通知
	 */
	public boolean doMaxResumeCellWin(CellWindow	cell)
	{
		// Captured before the page handle changes anything, so the page shown before maximising
		// can be reported later.
		mLastPageIndex	=	mPlayWin.getPageHandle().getCurrentPageIndex();
		Log.d("PlayerManager_test","doMaxResumeCellWin enter"+mLastPageIndex);
		mMaxResumeWinIndex	=	mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		//是否是最大化窗口的
		if (mPlayWin.getPageHandle().isMaxingCell())
		{
			// The page handle can refuse; in that case no flag is set and the cell layout is left
			// as is.
			if (!mPlayWin.getPageHandle().onResumeWindow(cell.getPosition()))
			{
				return false;
			}
			// The flag marks that notifyMaxResume must report a resume for mMaxResumeWinIndex.
			mNotifyResumeFlag	=	true;
			mPlayWin.resumeCellWin(cell);
		}
		else
		{
			if (!mPlayWin.getPageHandle().onMaxWindow(cell.getPosition()))
			{
				return false;
			}
			mNotifyMaxFlag	=	true;
			mPlayWin.maxCellWin(cell);
		}
		
		return true;
	}
	/**
	 * Millisecond timestamp of the last accepted double-click; 0 until the first one.
	 */
	long lastDbClick=0;
	/**
	 * Cell dragged after a long press; while it is non-null, dispatchTouchEvent sends move, up and
	 * cancel events to the drag logic.
	 */
	CellWindow	m_dragCell	=	null;
	public boolean isDraging() {
		if(m_dragCell==null)
			return false;
		return true;
	}
	public void resetDrag(){
		m_dragCell=null;
	}
	
	public boolean onLongCLick(CellWindow cell, float x,float y)
	{
        Log.d("apptest","onLongCLick");
		//如果长按之后拖动
		mPlayWin.getPageWin().cancelNotifyClick();
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		// 长按拦截
		if (mPlayWin.getListener()!= null ){
			// If the listener consumes the long press, no drag starts and m_dragCell keeps its
			// previous value.
			if (mPlayWin.getListener().onWindowLongPressed(winIndex))
			{
				return true;
			}
		}
		
		
		m_dragCell	=	cell;
		// Brought to the front so the dragged cell draws above the other cells while it moves.
		mPlayWin.getPageWin().bringChildToFront(cell);
		mPlayWin.setCellSelected(cell);
		mPlayWin.getPageHandle().onLongClickBegin(cell.getPosition(), x, y);
		
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev )
	{
		//拖动窗口
		if (m_dragCell!=null )
		{
			CellWindow	cell	=	m_dragCell;
			// Moves use raw screen coordinates, the same values the end step receives.
			if (ev.getAction() == MotionEvent.ACTION_MOVE)
			{
				// If the page handle rejects the move, the event is left unconsumed and the cell
				// stays where it is.
				if (!mPlayWin.getPageHandle().onLongClickMoving(cell.getPosition(), ev.getRawX(), ev.getRawY()))
				{
					return false;
				}
				doingMoveCellWinEvent(cell, ev.getRawX(),ev.getRawY());
				return true;
			}
			
			if (ev.getAction() == MotionEvent.ACTION_UP 
				|| ev.getAction() == MotionEvent.ACTION_CANCEL)
			{
				// Only up and cancel end the drag; any other action, such as a second pointer
				// going down, falls through and returns false. touchOffsetX/Y are not cleared
				// here, but they are recomputed on the next drag because lastX is -1.
				mPlayWin.getPageHandle().onLongClickMoveEnd(cell.getPosition(), ev.getRawX(), ev.getRawY());
				
				// Also when the end was consumed and doEndMoveCellWinEvent did not run, so the next
				// drag records a fresh offset.
				m_dragCell	=	null;
				lastX=-1;
				lastY=-1;
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Tells the listener and the player component, then calls onPageChange with type 1 after a max
	 * or type 2 after a resume. For a max, prePage is mLastPageIndex; for a resume, the prePage
	 * argument carries the window's cell position nPos.
	 */
	public void notifyMaxResume(){
		if (mNotifyMaxFlag)
		{
			Log.d("PlayerManager_test","notifyMaxResume max");
			if(mPlayWin.getListener() != null){
				mPlayWin.getListener().onMaximineWindowSize(mMaxResumeWinIndex,mLastPageIndex, mPlayWin.getPageHandle().getSplitNumber());
			}
			// The player component is told even when no listener is set.
			mPlayWin.getPlayerComponent().onMaxWindow(mMaxResumeWinIndex,mLastPageIndex, mPlayWin.getPageHandle().getSplitNumber());
			
			onPageChange(mPlayWin.getPageHandle().getCurrentPageIndex(), mLastPageIndex,mMaxResumeWinIndex,1);
			
			// The flag is cleared only after the callbacks, so double-clicks that arrive while
			// they run are still ignored.
			mNotifyMaxFlag	=	false;
		}
		else if (mNotifyResumeFlag)
		{
			Log.d("PlayerManager_test","notifyMaxResume resume");
			if(mPlayWin.getListener() != null){
				mPlayWin.getListener().onResumeWindowSize(mMaxResumeWinIndex,mPlayWin.getPageHandle().getCurrentPageIndex(), mPlayWin.getPageHandle().getSplitNumber());
			}
			mPlayWin.getPlayerComponent().onResumeWindow(mMaxResumeWinIndex,mPlayWin.getPageHandle().getCurrentPageIndex(), mPlayWin.getPageHandle().getSplitNumber());
			
			int nPos = mPlayWin.getPageHandle().getPositionByWinIndex(mMaxResumeWinIndex);
		
			onPageChange(mPlayWin.getPageHandle().getCurrentPageIndex(), nPos,mMaxResumeWinIndex,2);
			
			mNotifyResumeFlag	=	false;
		}
	}
	
	/**
	 * lastX/lastY at -1 mean no move has been seen yet in the current drag. touchOffsetX/Y hold
	 * the finger's offset from the cell's top-left corner, taken at the first move.
	 */
	int lastX=-1;
	int lastY=-1;
	int touchOffsetX=-1;
	int touchOffsetY=-1;
	private void doingMoveCellWinEvent(CellWindow	cell, float x,float y){
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		// The first move only records the offset and does not move the cell. For example, a first
		// move at raw (300,200) on a cell with left 100 and top 50 gives offset (200,150); a later
		// move at (320,210) lays the cell out at left 120, top 60, with its size unchanged.
		if (lastX==-1 || lastY==-1){
			lastX = (int)x;
			lastY = (int)y;
			touchOffsetX = lastX - cell.getLeft();
			touchOffsetY = lastY - cell.getTop();
		}else{
			//如果不是第一次,则计算偏差量
			int left = (int)x - touchOffsetX;
			int top = (int)y - touchOffsetY;
			cell.layout(left, top, left+cell.getWidth(), top+cell.getHeight());
			
			lastX = (int)x;
			lastY = (int)y;			
		}
		// The listener receives lastX/lastY; on the first move these are simply the first touch
		// coordinates.
		if(mPlayWin.getListener() !=null){
			mPlayWin.getListener().onMovingWindow(winIndex, lastX, lastY);
		}
		
		//是否随着移动交换窗口
		if (mPlayWin.getPolicy().isWindowSwapInMoving())
		{
			// With swap-in-moving enabled, cells can trade places during the drag and not only at
			// its end.
			mPlayWin.getPageWin().trySwapWindow(cell);
		}
		//处于交互窗口状态中
		if (mPlayWin.getPolicy().isShowSwapWindowColor())
		{
			CellWindow	des	=	mPlayWin.getPageWin().getDesSwapCell(cell);
			// The target is highlighted only if it is not already showing focus, so repeated moves
			// over the same target do not redraw it.
			if (des != null && !des.isShowFocusState()){
				mPlayWin.getPageWin().showMovingFocus(cell, des);
			}
		}
		
		return ;
	}

	/**
	 * Returns the slot rectangle for a cell position inside the full play-window bounds. The
	 * maximised cell gets the single-cell rectangle. Any other cell uses its slot within the page,
	 * pos modulo cells per page; for example, position 6 with 4 cells per page maps to slot 2.
	 */
	private Rect	getCellRect(int pos)
	{
		Rect rt = new Rect(0,0,mPlayWin.getWidth(),mPlayWin.getHeight());
		Log.d("apptest","getCellRect");
		Rect srect	=	null;
		
		int maxWinIndex = mPlayWin.getPageHandle().getMaxingCellWinIndex();
		int posWinIndex  = mPlayWin.getPageHandle().getWinIndexByPostion(pos);
		
		if(maxWinIndex!=posWinIndex)
			srect = mPlayWin.getPageWin().getCellPosition().getCellWindowRect((pos%mPlayWin.getPageWin().getRealPageCellNumber()), rt);
		else
			srect = mPlayWin.getPageWin().getCellPosition().getOneCellWindowRect(rt);
		return srect;
	}
	
	
	
	private void	doEndMoveCellWinEvent(float x,float y,CellWindow	cell)
	{
		// Called only from onLongClickMoveEnd, once per drag end that is not consumed.
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		// If no move event came in, the listener only gets the end notice and the layout is
		// untouched. This shortcut applies only when a listener is set; without one, the full
		// snap-back path runs.
		if (lastX==-1 && lastY==-1 && mPlayWin.getListener() != null){
			//第一次触碰点则只通知移动结束
			m_dragCell	=	null;
			mPlayWin.getListener().onMoveWindowEnd(winIndex,x, y);
			return ;
		}
		
		//是否交换窗口
		int	desWinIndex	=	-1;
		// A swap at the end is tried only when a listener is set, declines the end event, and the
		// policy allows swaps at move end.
		if (mPlayWin.getListener() != null){
			boolean bRet = mPlayWin.getListener().onMoveWindowEnd(winIndex,x, y);
			if (!bRet){
				if (mPlayWin.getPolicy().isWindowSwapInMoveEnd() ){
					desWinIndex	=	mPlayWin.getPageWin().trySwapWindow(cell);
				}
			}
		}
		
		
		if (mPlayWin.getPolicy().isShowSwapWindowColor())
		{//如果要在移动结束后显示对应的碰撞窗口,则设置一下接下来选中的窗口
			mPlayWin.setCellSelected(cell);
		}
		//计算本窗口应该所在的矩形位置大小，即默认的回归位置
		Rect srect = getCellRect(cell.getPosition());
		
		// If desWinIndex is still -1, either no swap was tried or trySwapWindow returned -1, and
		// the cell snaps back to its own slot rectangle.
		if(srect!=null&&desWinIndex==-1){
			setRelativeParam(cell, srect);
		}
		//再次渲染整个分页的layout
		mPlayWin.layoutAllCell();
		cell.getCellPlayWin().refreshLayout();
		if(srect!=null&&desWinIndex==-1){
			// Dropping focus and showing it again redraws the focus frame at the restored
			// position.
			cell.lostFocus();
			//恢复交互后的位置
			cell.showFocus();
		}
		
		// All drag state is reset, so the next drag records a fresh offset on its first move.
		m_dragCell	=	null;
		lastX=-1;
		lastY=-1;
		touchOffsetX=-1;
		touchOffsetY=-1;
		
		return ;
	
	}
	private void setRelativeParam(CellWindow win,Rect srect){

		// If the cell has no AbsoluteLayout params, nothing changes and the cell stays where the
		// drag left it.
		AbsoluteLayout.LayoutParams st = (AbsoluteLayout.LayoutParams)win.getLayoutParams();
		if(st == null){
			return;
		}
		st.x = srect.left;
		st.y = srect.top;
		// For example, Rect(0,0,540,360) gives x 0, y 0, width 540 and height 360. The params keep
		// the position through later layout passes, and the direct layout call applies it at once.
		st.width = srect.right - srect.left;
		st.height = srect.bottom - srect.top;
		win.setLayoutParams(st);
		win.requestLayout();
		win.layout(srect.left, srect.top, srect.right, srect.bottom);
	
	}
	//触屏监听事件
	public boolean onFishEyeBegin(CellWindow	cell, float x,float y)
	{
		// Every fish-eye method checks the capability for the cell's position; when it is off,
		// begin and end return false and doing does nothing.
		if (!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition())){
			return false;
		}
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		return mPlayWin.getPlayerComponent().onFishEyeBegin(winIndex, x, y); 
	}
	
	public void	onFishEyeDoing(CellWindow	cell, float x,float y)
	{
		if (!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition())){
			return ;
		}
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		mPlayWin.getPlayerComponent().onFishEyeDoing(winIndex, x, y);
	}
	
	public boolean	onFishEyeEnd(CellWindow	cell)
	{
		if (!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition())){
			return false;
		}
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		return mPlayWin.getPlayerComponent().onFishEyeEnd(winIndex);
		
	}
	
	//手指平移
	public boolean onTranslateBegin(CellWindow	cell)
	{
		// A translate starts only for EPTZ or fish-eye cells, and only if the player component
		// accepts it. The result is the listener's answer, or false when no listener is set.
		if ((!mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
			&& (!mPlayWin.getPageHandle().isFishEyeEnable(cell.getPosition()))){
			return false;
		}
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		if (!mPlayWin.getPlayerComponent().onTranslateBegin(winIndex)){
			return false;
		}

		if(mPlayWin.getListener()!=null){
			return mPlayWin.getListener().onTranslateBegin(winIndex);
		}
		return false;
	}
	public boolean	onTranslate(CellWindow	cell, float x,float y)
	{
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());

		// Always returns false, whatever the component or listener did.
		mPlayWin.getPlayerComponent().onTranslating(winIndex, x, y);
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onTranslate(winIndex, x, y);
		}
		return false;
	}
	public boolean  onTranslateEnd(CellWindow	cell)
	{
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		// The component's result is returned only when a listener exists; without one the method
		// returns false.
		boolean ret = mPlayWin.getPlayerComponent().onTranslateEnd(winIndex);
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onTranslateEnd(winIndex);
			return ret;
		}
		return false;
	}
	
	//滑动
	public boolean onFlingBegin(CellWindow cell, IWindowListener.Direction dir){
		Log.d("apptest","onFlingBegin");
		//判断是否存在PTZ
		if(!mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()) && 
					mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition())){
			return false;
		}
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onSlippingBegin(dir);
		}
		return true;
	}
	
	/**
	 * Fling progress is ignored; only begin and end have effects.
	 */
	public void onFlinging(CellWindow cell, IWindowListener.Direction dir)
	{
	
	}
	
	public boolean onFlingEnd(CellWindow cell, IWindowListener.Direction dir)
	{
		Log.d("apptest","onFlingEnd");
		boolean bRet = false;
		// PTZ cells show a direction picture, EPTZ cells report handled with no visual, and other
		// cells return false. The listener is told in every case.
		if(mPlayWin.getPageHandle().isPTZEnable(cell.getPosition())){
			cell.showDictionPic(dir);
			bRet = true;
		}else if(mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition())){
			
			bRet = true;
		}
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onSlippingEnd(dir);
		}
		return bRet;
	}
	
	//缩放
	public void onZoomBegin(CellWindow win){
		// Without a window listener, zoom events do nothing, and the player component is not told
		// either. Electronic zoom (EPTZ or fish-eye) takes precedence over PTZ zoom.
		if(mPlayWin.getListener() == null){
			return;
		}
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		if ((mPlayWin.getPageHandle().isEPTZEnable(win.getPosition()))
			||(mPlayWin.getPageHandle().isFishEyeEnable(win.getPosition()))){
			mPlayWin.getPlayerComponent().onEZoomBegin(winIndex);
			mPlayWin.getListener().onEZoomBegin(winIndex);
		}
		else if(mPlayWin.getPageHandle().isPTZEnable(win.getPosition())){
			mPlayWin.getListener().onPTZZoomBegin(winIndex);
		}
	}
	public void onDoingZoom(CellWindow win,float scale){
		Log.d("apptest","onDoingZoom");
		if(mPlayWin.getListener() == null){
			return;
		}
		
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		if((mPlayWin.getPageHandle().isEPTZEnable(win.getPosition()))
			||(mPlayWin.getPageHandle().isFishEyeEnable(win.getPosition()))){
			mPlayWin.getPlayerComponent().onEZooming(winIndex, scale);
			// The listener gets the player component's resulting scale for the window, not the
			// gesture's value.
			scale = mPlayWin.getPlayerComponent().getScale(winIndex);
			mPlayWin.getListener().onEZooming(winIndex, scale);
		}
		else if(mPlayWin.getPageHandle().isPTZEnable(win.getPosition())){
			mPlayWin.getListener().onPTZZooming(winIndex, scale);
		}
		
	}
	public void onZoomEnd(CellWindow win,int nValue){
		Log.d("apptest","onZoomEnd");
		// The zoom type is worked out before the listener check, but it is used only on the PTZ
		// path.
		IWindowListener.ZoomType type = IWindowListener.ZoomType.ZOOM_OUT;
		// Any value above 1 (fingers farther apart) means zoom in. Every other value, including 0
		// and negatives, means zoom out.
		if(nValue>1){
			type = IWindowListener.ZoomType.ZOOM_IN;
		}
		
		if(mPlayWin.getListener() == null){
			return;
		}
		
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		if((mPlayWin.getPageHandle().isEPTZEnable(win.getPosition()))
			||(mPlayWin.getPageHandle().isFishEyeEnable(win.getPosition()))){
			mPlayWin.getPlayerComponent().onEZoomEnd(winIndex);
			mPlayWin.getListener().onEZoomEnd(winIndex);
			
			// The cell is marked scaled only when the scale exceeds 1 by at least 0.0001. For
			// example, 1.5 counts as scaled, while 1.00005 and 0.5 do not.
			float f_scale = mPlayWin.getScale(winIndex);
			
			win.setScaled(!(f_scale - 1.0f < 0.0001));

		}
		else if(mPlayWin.getPageHandle().isPTZEnable(win.getPosition())){
			win.onZoom(type);
			mPlayWin.getListener().onPTZZoomEnd(winIndex, type);
		}
	}
	public void onControlClick(CellWindow win,IWindowListener.ControlType type){
		Log.d("apptest","onControlClick");
		if(mPlayWin.getListener() != null){
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
			mPlayWin.getListener().onControlClick(winIndex, type);
		}
	}
	/**
	 * Outside max state, resets the page's slot range: split 4 and newPage 2 reset positions 8 up
	 * to 12. In max state, type 0 first refreshes every surface, and newPage goes to
	 * SetMaxStateNewPagePostion, which treats it as a cell position.
	 */
	public void onPageChange(int newPage,int prePage,int winIndex,int type)
	{
		if(!mPlayWin.getPageHandle().isMaxingCell()){
			int splitNumber = mPlayWin.getPageHandle().getSplitNumber();
			int beginPos = splitNumber*newPage;
			mPlayWin.getPageWin().doResetCellPosition(beginPos, beginPos+splitNumber);
		}else{
			// 最大化状态下，type为0时需要刷新所有视频
			if(type ==0){
				mPlayWin.refreshAllSurfaceView();
			}
			SetMaxStateNewPagePostion(newPage);
		}
		
		// Empty cells are shown after repositioning so that they reflect the new slot layout.
		mPlayWin.getPageWin().showEmptyCellView();
		
		//回调分页变化
		callBackOnPageChange(newPage,prePage,winIndex,type);
	}
	
	//双击
	public boolean onDBCLick(CellWindow cell){
		// Double-clicks are swallowed while a max or resume notification is still pending.
		if (mNotifyResumeFlag || mNotifyMaxFlag){
			
			return true;
		}
		// The first double-click records the time and goes on. A later one within 1000 ms of the
		// last accepted one is dropped without moving the timestamp: accepted at 5000, a click at
		// 5600 is dropped, and one at 6100 is accepted.
		if(lastDbClick==0){
			lastDbClick=System.currentTimeMillis();
		}else{
			long durTime = System.currentTimeMillis() - lastDbClick;
			if(durTime<1000){
				Log.d("PlayerManager_test","onDBCLick is too quick");		
				return true;
			}else{
				lastDbClick=System.currentTimeMillis();
			}
		}
		
		if(mPlayWin.getListener() != null){
			boolean isMaxing = false;
			if(mPlayWin.getPageHandle().isMaxingCell()){
				isMaxing = true;		
			}
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			// The listener gets 1 when a cell is maximised and 0 otherwise; returning true stops
			// the default max or resume.
			if(mPlayWin.getListener().onWindowDBClick(winIndex,isMaxing?1:0)){
				return true;
			}
		}
		
		
		//在冻结模式下不做最大化/恢复
		if (mPlayWin.getPageHandle().isFreezeMode())
		{
			Log.d("apptest","onDBCLick is invalid in freeze mode");
			return true;
		}
		int pos = cell.getPosition();
		// The page is captured before the page handle acts, so notifyMaxResume can report it as
		// the previous page.
		mLastPageIndex	=	mPlayWin.getPageHandle().getCurrentPageIndex();
		Log.d("PlayerManager_test","onDBCLick enter=>"+pos);
		
		// The page handle decides whether to maximise or resume; the result is returned unchanged.
		return mPlayWin.getPageHandle().onDBClick(cell.getPosition());
	}
	
	public void onWindowSelected(int nWinIndex)
	{
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onWindowSelected(nWinIndex);
		}
	}
	
	public void onWindowUnSelected(int nWinIndex)
	{
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onWindowUnSelected(nWinIndex);
		}
	}
	
	public boolean onDirectionEvent(IWindowListener.Direction dir){
		if(mPlayWin.getListener()!=null){
			return mPlayWin.getListener().onDirectionEvent(dir);
		}
		return false;
	}
	
	public void onNoMorePage(boolean isLast){
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onNoMorePage(isLast);
		}
	}
	public boolean onCellMoving(CellWindow cell,MotionEvent e1, MotionEvent e2,float distanceX, float distanceY,IWindowListener.Direction dir){
		// The three cell-move methods delegate to the current move policy, so refreshMovePolicy
		// changes their behaviour.
		return mWindowMove.onCellMoving(cell, e1, e2, distanceX, distanceY,dir);
	}
	
	public boolean onCellMoveEnd(CellWindow cell,MotionEvent e1, MotionEvent e2,float velocityX, float velocityY,IWindowListener.Direction dir,boolean bMustTans){
		return mWindowMove.onCellMoveEnd(cell, e1, e2, velocityX, velocityY,dir,bMustTans);
	}
	
	public boolean onCellMoveDown(CellWindow cell,MotionEvent	e){
		return mWindowMove.onCellDown(cell, e);
	}
	public void onSwapCell(int moveWinIndex,int desWinIndex){
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onSwapCell(moveWinIndex, desWinIndex);
		}
	}
	
	//长按移动窗口
	public boolean onLongClickMoveBegin(int winIndex, float x,float y){
		// True means the gesture is consumed, either by the listener or because freeze mode blocks
		// dragging. False means dragging goes on, after onMoveWindowBegin has been sent. A window
		// index with no cell also gives false.
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		CellWindow	cell	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(pos);
		if (cell == null){
			return false;
		}
		mPlayWin.getPageWin().bringChildToFront(cell);
		mPlayWin.setCellSelected(cell);
		
		if (mPlayWin.getListener() != null){
			// The direction comes from the touch point relative to the cell's x/y; see
			// getDirection.
			IWindowListener.Direction dir= getDirection(x-cell.getX(),y-cell.getY(),cell.getWidth(),cell.getHeight());
			if(mPlayWin.getListener().onWindowLongPressBegin(winIndex,dir))
				return true;
		}
		
		
		//在冻结模式下不进入拖动
		if (mPlayWin.getPageHandle().isFreezeMode())
		{
			return true;
		}
		if (mPlayWin.getListener() != null){
				mPlayWin.getListener().onMoveWindowBegin(winIndex);
		}
		
		return false;
	}
	public boolean onLongClickMoving(int winIndex, float x,float y){
		// Returns true to block the move when the listener consumes it or freeze mode is on; false
		// lets the drag go on.
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		CellWindow	cell	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(pos);
		
		if (cell == null){
			return false;
		}
		
		if (mPlayWin.getListener() != null){
			IWindowListener.Direction dir= getDirection(x-cell.getX(),y-cell.getY(),cell.getWidth(),cell.getHeight());
			if (mPlayWin.getListener().onWindowLongPressing(winIndex,dir))
				return true;
		}
		
		//在冻结模式下不进入拖动
		if (mPlayWin.getPageHandle().isFreezeMode())
		{
			return true;
		}
		
		return false;
	}
	public boolean onLongClickMoveEnd(int winIndex, float x,float y){
		// Freeze mode returns false without laying out the drag end. Otherwise
		// doEndMoveCellWinEvent snaps the cell back or swaps it. False is returned unless the
		// listener consumes the end.
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		CellWindow	cell	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(pos);
		if (cell == null){
			return false;
		}
		if (mPlayWin.getListener()!= null ){
			IWindowListener.Direction dir= getDirection(x-cell.getX(),y-cell.getY(),cell.getWidth(),cell.getHeight());
			if (mPlayWin.getListener().onWindowLongPressEnd(winIndex,dir)){
				return true;
			}
		}
		
		//在冻结模式下不进入拖动
		if (mPlayWin.getPageHandle().isFreezeMode())
		{
			return false;
		}
		
		doEndMoveCellWinEvent(x,y,cell);
		return false;//通知手势继续
	}
	/**
	 * Horizontal thirds are checked before vertical ones, so corner points report Left or Right,
	 * and the centre third reports Up. For a 300x300 cell: (50,250) gives Left, (150,250) gives
	 * Down, and (150,150) gives Up.
	 */
	IWindowListener.Direction getDirection(float x, float y, int width,int height){
		if(x<width/3.0f){
			
			return IWindowListener.Direction.Left;
		}else if(x>width*2/3.0f){
			
			return IWindowListener.Direction.Right;
		}else if(y<height/3.0f){
			
			return IWindowListener.Direction.Up;
		}else if(y>height*2/3.0f){
			
			return IWindowListener.Direction.Down;
		}else
			return IWindowListener.Direction.Up;
	}
	
	public boolean onSplitNumber(int curCellCount, int curPageIndex,int preCellCount, int prePageIndex){
		// The player component is told first, then the listener, then the visible page is
		// refreshed; the method always returns true.
		mPlayWin.getPlayerComponent().onChangeSplit(curCellCount, curPageIndex, preCellCount, prePageIndex);
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onSplitNumber(curCellCount, curPageIndex, preCellCount, prePageIndex);
		}
		refreshCurPageShow(curCellCount,curPageIndex);
		
		return true;
	}
	private void refreshCurPageShow(int curSplit,int curPage){
		// Covers slots from curSplit*curPage up to but not including curSplit*(curPage+1); for
		// example, split 4 and page 1 give slots 4 to 7. Each slot is mapped to a window index,
		// and only windows with a camera and a cell are updated. The record indicator is changed
		// only when the player status is 0.
		int startIndex = curSplit*curPage;
		int endIndex = curSplit*(curPage+1);
		for(int i = startIndex;i<endIndex;i++){
			int index = mPlayWin.getWinIndex(i);
			if(mPlayWin.getCamera(index)!=null){
				CellWindow win = (CellWindow)mPlayWin.getWindow(index); 
				if(win!=null){
					win.startCalculateStreamSpeed();
					win.setSendStreamSpeedFlag(true);
					if(mPlayWin.getPlayerStatus(index)==0){
						if(mPlayWin.isRecording(index)){
							win.startRecordCount();
							win.showCellWindowRecord();
						}else{
							win.stopRecordCount();
							win.hideCellWindowRecord();
						}
					}
				}
			}
		}
	}
	@Override
	public boolean onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
		// Forwarded to the listener; returns true whether or not a listener exists.
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onSelectWinIndexChange(newWinIndex, oldWinIndex);
		}
		return true;
	}
	@Override
	public boolean onNomorePage(boolean isLast) {
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onNoMorePage(isLast);
		}
		return true;
	}
	@Override
	public boolean onMoveWindowBegin(int pos) {
		// Always returns false.
		return false;
	}
	
	@Override
	public Surface getWinIndexViewEx(int winIndex) {
		CellWindow	cell	=	(CellWindow) mPlayWin.getWindow(winIndex);
		// Returns null when the window has no cell on the page, or when no surface is stored for
		// the cell's view, for example before creation or after destruction.
		if (cell == null){
			return null;
		}
		return surfaceMap.get(cell.getDispalyView());
	}
	Map<SurfaceView,SurfaceInfo> viewMap = new HashMap<SurfaceView, SurfaceInfo>();
	/**
	 * Keyed by the cell's display view and filled on surface creation; onSurfaceDestroyed removes
	 * the entry, and getWinIndexViewEx and onSurfaceChanged read it.
	 */
	Map<SurfaceView,Surface> surfaceMap = new HashMap<SurfaceView,Surface>();
	@Override
	public void onSurfaceCreated(CellWindow cell, SurfaceHolder holder) {
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		if(surfaceMap.containsKey(cell.getDispalyView())){
			surfaceMap.remove(cell.getDispalyView());
		}
		// The Surface is taken from the display view's own holder, not from the holder argument,
		// and the player component gets it under the cell's current window index.
		Surface surface = cell.getDispalyView().getHolder().getSurface();
		surfaceMap.put(cell.getDispalyView(), surface);
		mPlayWin.getPlayerComponent().onSurfaceViewNativeWindowCreate(winIndex, surface);
	}

	@Override
	public void onSurfaceChanged(CellWindow cell, SurfaceHolder holder,
			int width, int height) {
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		// Passes the stored Surface, which is null if no creation was recorded for this view.
		Surface surface = surfaceMap.get(cell.getDispalyView());
		mPlayWin.getPlayerComponent().onSurfaceViewNativeWindowChange(winIndex, surface, width, height);
	}

	@Override
	public void onSurfaceDestroyed(CellWindow cell, SurfaceHolder holder) {
		// Only the map entry is dropped; the player component gets no call here.
		if(surfaceMap.containsKey(cell.getDispalyView())){
			surfaceMap.remove(cell.getDispalyView());
		}
	}
	
	private void SetMaxStateNewPagePostion(int newPage){
		// When the position has no cell, the page holding it is reset: with split 4, position 9
		// gives page 2 and resets positions 8 up to 12.
		if(!mPlayWin.getPageWin().isPositionExist(newPage)){
			int splitNumber = mPlayWin.getPageHandle().getSplitNumber();
			int pageIndex = newPage/splitNumber;
			int beginPos = pageIndex*splitNumber;
			mPlayWin.getPageWin().doResetCellPosition(beginPos, beginPos+splitNumber);
		}	
	}
	
	private boolean callBackOnPageChange(int newPage,int prePage,int winIndex,int type)
	{
		// Order: the play window, then the player component, then the listener, then a refresh of
		// the new page's cells; always returns true.
		mPlayWin.notifyPageChange(winIndex);
		mPlayWin.getPlayerComponent().onChangePage(newPage, prePage, type);
		if(mPlayWin.getListener() != null){
			mPlayWin.getListener().onPageChange(newPage, prePage, type);
		}
		int splitNumber = mPlayWin.getPageHandle().getSplitNumber();
		refreshCurPageShow(splitNumber,newPage);
		return true;
	}
	
	@Override
	public void notifyPlay(int winIndex) {
		// The playing flag is set before the render view is shown and the surface is resized.
		mPlayWin.getPageHandle().setPlayingFlag(winIndex, true);
		mPlayWin.showPlayRander(winIndex);
		mPlayWin.refreshSurfaceViewSize(winIndex);
	}

	@Override
	public void notifyStop(int winIndex) {
		mPlayWin.getPageHandle().setPlayingFlag(winIndex, false);
		mPlayWin.hidePlayRander(winIndex);
	}
	
	@Override
	public void onPlayerResult(int winIndex, int code, int type) {
		// Type 0 (play) turns on stream-speed sending and type 1 (stop) turns it off; any other
		// type leaves it as is. The result is forwarded whether or not a cell exists.
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		if(win!=null){
			if(type==0){//播放
				win.setSendStreamSpeedFlag(true);
			}else if(type==1){//停止
				win.setSendStreamSpeedFlag(false);
			}
		}
		// These player callbacks are dropped when no player event listener is set.
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onPlayerResult(winIndex,code,type);
	}

	@Override
	public void onLoginResult(int winIndex, int code) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onLoginResult(winIndex,code);
	}

	@Override
	public void onResolutionChanged(int winIndex, int width, int height,int frameRate) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onResolutionChanged(winIndex,width, height,frameRate);
	}

	@Override
	public void onFrameLost(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onFrameLost(winIndex);
	}

	@Override
	public void onStreamPlayed(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onStreamPlayed(winIndex);
	}

	@Override
	public void onRecordStop(int winIndex,int error) {
		// The record counter and indicator are cleared before the stop is forwarded.
		CellWindow win = (CellWindow) mPlayWin.getWindow(winIndex);
		if(win!=null){
			win.stopRecordCount();
			win.hideCellWindowRecord();
		}
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onRecordStop(winIndex,error);
	}

	@Override
	public void onStreamStartRequest(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onStreamStartRequest(winIndex);
	}
	
	@Override
	public void onReceiveData(int winIndex, int len) {
		// The listener is told first, then the cell's received-bytes display is updated.
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onReceiveData(winIndex,len);
		
		CellWindow win = (CellWindow)mPlayWin.getWindow(winIndex);
		if(win!=null)
			win.refreshReceivingBytes(len);
	}

	@Override
	public void onPlayFinished(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onPlayFinished(winIndex);
	}

	@Override
	public void onFileTime(int winIndex,long begineTime, long endTime) {
		// The raw long values are wrapped in Time objects before forwarding.
		if (mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onFileTime(winIndex,new Time(begineTime),new Time(endTime));
	}

	@Override
	public void onPlayerTime(int winIndex,long time) {
		if (mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onPlayerTime(winIndex,new Time(time));
	}

	@Override
	public void onNetworkDisconnected(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onNetworkDisconnected(winIndex);
	}

	@Override
	public void onBadFile(int winIndex) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onBadFile(winIndex);
	}
	
	public boolean doMaxCell(int position)
	{
		// Unlike doMaxResumeCellWin, this skips the page handle's approval and leaves
		// mLastPageIndex alone, so notifyMaxResume reports the last page recorded. A cell must
		// exist at the position.
		CellWindow	win	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(position);
		
		mMaxResumeWinIndex	=	mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		Log.d("PlayerManager_test","doMaxCell mMaxResumeWinIndex:"+mMaxResumeWinIndex+" Pos:"+win.getPosition());
		mNotifyMaxFlag	=	true;
		mPlayWin.maxCellWin(win);
		return true;
	}

	public boolean doResumeCell(int position)
	{
		// Like doMaxCell, this sets the resume flag without asking the page handle; a cell must
		// exist at the position.
		CellWindow	win	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(position);
		
		mMaxResumeWinIndex	=	mPlayWin.getPageHandle().getWinIndexByPostion(win.getPosition());
		Log.d("PlayerManager_test","doResumeCell mMaxResumeWinIndex:"+mMaxResumeWinIndex+" Pos:"+win.getPosition());
		mNotifyResumeFlag	=	true;
		mPlayWin.resumeCellWin(win);
		return true;
	}

	public boolean doShowFocusCell(int position)
	{
		// Returns false when no cell exists at the position.
		CellWindow	win	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(position);
		if (win == null)
		{
			return false;
		}
		
		win.setFocusCell();
		return true;
	}

	public boolean doHideFocusCell(int position)
	{
		CellWindow	win	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(position);
		if (win == null)
		{
			return false;
		}
		
		win.lostFocusCell();
		return true;
	}

	//**********************************************************start**********************************************************
	
	//2级设置窗口视图的方式
	/**
	 *	窗口视图相关内容的事件统一管理类
	 *	主要处理窗口视图状态改变时的事件处理，将所有窗口视图相关的封装在一起便于管理
	 *		可以设置视图状态的相关方式
	 */
	//是否开启视图的测试方式的开关
	boolean	mViewStrategyEnable	=	false;
	
	//2级处理工具栏上按钮--公共部分
	ControlImageStrategy		mControlStrategy	=	new ControlImageStrategy(0);
	//2级处理SurfaceView部分
	ControlImageStrategy		mSurfaceStrategy	=	new ControlImageStrategy(1);
	//2级处理工具栏上按钮--单个按钮的
	ControlImageStrategy		mBtn1				=	new ControlImageStrategy(ControlImageStrategy.ToolbarBtnType.Zoom,IWindowComponent.FlashMode.Normal);
	ControlImageStrategy		mBtn2				=	new ControlImageStrategy(ControlImageStrategy.ToolbarBtnType.Talk,IWindowComponent.FlashMode.Normal);
	ControlImageStrategy		mBtn3				=	new ControlImageStrategy(ControlImageStrategy.ToolbarBtnType.Recording,IWindowComponent.FlashMode.Normal);
	/**
	 * Does nothing until setViewStrategyFlag(true) is called; the surface strategy runs before the
	 * control strategy.
	 */
	public	void	videoStateChange(int winIndex,int state)
	{
		if (!mViewStrategyEnable)
		{//不使用窗口视图状态管理方式
			return ;
		}
		int	pos	=	mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		CellWindow	cell	=	(CellWindow) mPlayWin.getPageWin().getWindowByPosition(pos);
		//////////////////////////////////////////////////////////////////////////1.大窗口视图状态处理
		//surface部分view
		mSurfaceStrategy.showPlayViewImage(cell, state);
		//surface部分view--公共部分处理，包括按钮区
		mControlStrategy.showPlayViewImage(cell, state);
	}
	public	void	onRecordState(int winIndex,boolean bEnable)
	{
		
	}
	
	//**********************************************************end**********************************************************
	
	
	public boolean doResetCellPosition(int beginPos, int endPos)
	{
		// Delegates to the page view; always returns true.
		mPlayWin.getPageWin().doResetCellPosition(beginPos, endPos);
		return true;
	}
	
	@Override
	public boolean doShowPTZPic(int position,int dir){
		CellWindow win = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(position);
		if (win == null)
		{
			return false;
		}
		// Codes 1 to 4 map to Left, Right, Up and Down, codes 5 to 8 to the diagonals, and 0 and 9
		// to Unkown_Value. Any other code shows nothing but still returns true.
		switch(dir){
		case 0:
			win.showDictionPic(IWindowListener.Direction.Unkown_Value);
			break;
		case 1:
			win.showDictionPic(IWindowListener.Direction.Left);
			break;
		case 2:
			win.showDictionPic(IWindowListener.Direction.Right);
			break;
		case 3:
			win.showDictionPic(IWindowListener.Direction.Up);
			break;
		case 4:
			win.showDictionPic(IWindowListener.Direction.Down);
			break;
		case 5:
			win.showDictionPic(IWindowListener.Direction.Left_up);
			break;
		case 6:
			win.showDictionPic(IWindowListener.Direction.Right_up);
			break;
		case 7:
			win.showDictionPic(IWindowListener.Direction.Left_down);
			break;
		case 8:
			win.showDictionPic(IWindowListener.Direction.Right_down);
			break;
		case 9:
			win.showDictionPic(IWindowListener.Direction.Unkown_Value);
			break;
		}
		return true;
	}
	
	@Override
	public boolean doSetToolbarText(int position, final String szBuffer)
	{
		CellWindow	win = (CellWindow) mPlayWin.getPageWin().getWindowByPosition(position);
		
		// The toolbar refreshes from its own state; true is returned whether or not a cell or
		// toolbar exists.
		if(	win != null && win.getToolBar() !=null){
			win.getToolBar().refreshToolbar();
			return true;
		}
		return true;
	}
	
	@Override
	public boolean doPageChange(int newPage,int oldPage,int winIndex,int type)
	{
		// Types 1 and 2 are the max and resume page changes that notifyMaxResume already handles,
		// so they are left to the caller.
		if (type == 1 || type == 2){
			return false;//可以继续向上层回调
		}
		
		onPageChange(newPage,oldPage,winIndex,type);
		return true;
	}
//设置各种状态下的设置方式
	/************************************************************************/
	/* 设置2级处理的方式                                                                    */
	/************************************************************************/
	/**
	 *2级处理窗口--公共部分
	 */
	public	void	setControlBtnStategy(ControlImageStrategy controlStrategy)
	{
		this.mControlStrategy	=	controlStrategy;
	}
	/**
	 *2级处理surface视图部分
	 */
	public	void	setSurfaceStategy(ControlImageStrategy surfaceStrategy)
	{
		this.mSurfaceStrategy	=	surfaceStrategy;
	}
	/**
	 *2级处理工具栏部分
	 */
	public	void	setToolbarBtnStategy(int btnIndex,ControlImageStrategy toolbarBtnStrategy)
	{
		// Only indexes 0, 1 and 2 are accepted; any other index is logged and ignored.
		if (btnIndex == 0)
		{
			this.mBtn1	=	toolbarBtnStrategy;
		}
		else if (btnIndex == 1)
		{
			this.mBtn2	=	toolbarBtnStrategy;
		}
		else if (btnIndex == 2)
		{
			this.mBtn3	=	toolbarBtnStrategy;
		}
		else{
			Log.d("apptest","setToolbarBtnStategy index error");
		}
	}
	/**
	 *视图2级处理状态开关
	 */
	public	void	setViewStrategyFlag(boolean bEnable)
	{
		// Controls whether videoStateChange applies the view strategies.
		mViewStrategyEnable	=	bEnable;
	}


	@Override
	public void onStreamSpeed(int winPos,int speed) {
		if(mPlayWin.getPlayerEventListener() != null)
			mPlayWin.getPlayerEventListener().onStreamSpeed(winPos, speed);
	}

	@Override
	public void onSlideTimeing(float distance) {
		
		// The slide-time callbacks go to the window listener and are dropped when none is set.
		if(mPlayWin.getListener()!=null){
			mPlayWin.getListener().onSlideTimeing(distance);
		}
	}

	@Override
	public void onSlideTimeEnd() {
		if(mPlayWin.getListener()!=null){
			mPlayWin.getListener().onSlideTimeEnd();
		}
	}

	@Override
	public void onSlideTimeStart(){
		if(mPlayWin.getListener()!=null){
			mPlayWin.getListener().onSlideTimeStart();
		}
		
	}
}
