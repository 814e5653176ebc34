/*
 * Shows one video cell: a layout holding a SurfaceView for video, overlay controls (open, replay,
 * lock, refresh, offline text, wait spinner, help text) and short-lived direction or zoom hint
 * images. Control clicks and surface lifecycle callbacks are passed straight to the owning
 * CellWindow. Images and texts come from the IResource, and backgrounds come from the parent's
 * resource. The constructor only builds the child views; initCellPlayWindow attaches them on its
 * first call and only resets them on later calls. mPlaying, set by playVideo and stopVideo, and
 * mCellFocus, set by showFocus and lostFocus, decide in showBackGround which background is used
 * and whether the surface stays visible.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Common.CommonUtils;
import com.mm.uc.IResource.ResourceType;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.ZoomType;

public class CellPlayWindow extends RelativeLayout implements SurfaceHolder.Callback 
{
	/**
	 * Receives every control click and surface callback; its getCusResource, not mResource,
	 * supplies the focus and normal backgrounds.
	 */
	private CellWindow mParent;
	/**
	 * Supplies control images, texts, the offline text and this cell's own background; reInit
	 * replaces it.
	 */
	private IResource mResource;
	private SurfaceView mSurfaceView;
	
	private TextView mOfflineView;
	private ImageView mReflashView;
	private ImageView mOpenView;
	private ImageView mReplayView;
	private ImageView mLockView;
	
	private ProgressBar mProgressBar;
	private ImageView mOutImage;
	private ImageView mInImage;
	private ImageView mLeftImage;
	private ImageView mLeftUpImage;
	private ImageView mLeftDownImage;
	private ImageView mRightImage;
	private ImageView mRightUpImage;
	private ImageView mRightDownImage;
	private ImageView mUpImage;
	private ImageView mDownImage;
	private TextView mHelpBack;
	
	/**
	 * Set by the first initCellPlayWindow call so children are added only once; showDefaultView
	 * does nothing until it is set.
	 */
	private boolean mInitFlag = false;
	/* 标记当前是否正在播放 */
	private boolean mPlaying;
	/* 这个变量用于标记当前窗口是否是活动窗口 */
	private boolean mCellFocus = false;
	
	/**
	 * Offline text is centred in the parent; refreshLayout reuses this instance rather than
	 * rebuilding it.
	 */
	private RelativeLayout.LayoutParams mOfflineLayoutParams;
	/**
	 * Shared by the open, replay, lock, refresh and progress views, so a rule added here moves all
	 * of them; refreshLayout swaps in a new instance.
	 */
	private RelativeLayout.LayoutParams mCenterLayoutParams;
	/**
	 * Horizontally centred only; its vertical position comes from the topMargin that onSizeChanged
	 * sets.
	 */
	private RelativeLayout.LayoutParams mBottomLayoutParams;
	

	/**
	 * Bound to the thread that builds the view; it only carries the delayed hint removals posted
	 * by showImage.
	 */
	final Handler handler = new Handler();
	/**
	 * Delay in milliseconds before a hint image is detached again.
	 */
	private int mImageShowTime = 500;
	
	/**
	 * Lets only one fling or zoom hint run at a time; set in onFling and onZoom, cleared by the
	 * runnable posted in showImage.
	 */
	boolean bShowImageFlag = false;
	
	public CellPlayWindow(Context context, IResource res, CellWindow win) {
		super(context);
		mResource = res;
		mParent = win;
		mOutImage = new ImageView(getContext());
		mInImage = new ImageView(getContext());
		mLeftImage = new ImageView(getContext());
		mLeftUpImage = new ImageView(getContext());
		mLeftDownImage = new ImageView(getContext());
		mRightImage = new ImageView(getContext());
		mRightUpImage = new ImageView(getContext());
		mRightDownImage = new ImageView(getContext());
		mUpImage = new ImageView(getContext());
		mDownImage = new ImageView(getContext());
		mHelpBack = new TextView(getContext());
		
		mCenterLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mOfflineLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mOfflineLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mBottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mBottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// 10dp left and right, 2dp top and bottom, so the clickable help text is larger than its
		// glyphs.
		mHelpBack.setPadding(CommonUtils.dp2Px(getContext(), 10), CommonUtils.dp2Px(getContext(), 2), 
				CommonUtils.dp2Px(getContext(), 10), CommonUtils.dp2Px(getContext(), 2));
		mHelpBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				onControlClick(ControlType.Control_Help);
			}
		});
		
		mOfflineView = new TextView(getContext());
		mOfflineView.setTextSize(15);
		// The offline text is filled only here, so a resource passed to reInit does not change it.
		mResource.setOfflineText(mOfflineView);
		
		mReflashView = new ImageView(getContext());
		mReflashView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Reflash);
			}
		});
		mReplayView = new ImageView(getContext());
		mReplayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Replay);
			}
		});
		mLockView = new ImageView(getContext());
		mLockView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Lock);
			}
		});
		
		mOpenView = new ImageView(getContext());
		mOpenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Open);
			}
		});
		mSurfaceView = new SurfaceView(getContext());
		// Registering this cell routes create, change and destroy events through the three
		// callbacks below to the parent.
		mSurfaceView.getHolder().addCallback(this);
		// Requests a 32-bit RGBA surface buffer instead of the default format.
		mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		mProgressBar = new ProgressBar(getContext());
	}

	public IResource getCusResource(){
		return mResource;
	}
	
	/**
	 * The surface background is made fully transparent so it does not cover the frames drawn on
	 * the surface; mPlaying makes later showBackGround and showCellWindow calls leave the surface
	 * visible.
	 */
	public void playVideo() {
		hideOpenBtn();
		mSurfaceView.setVisibility(View.VISIBLE);
		if(mSurfaceView.getBackground() != null){
			mSurfaceView.getBackground().setAlpha(0);
		}
		mPlaying = true;
	}
	
	/**
	 * Clears mPlaying before showBackGround so that call hides the surface and gives it an opaque
	 * background again.
	 */
	public void stopVideo() {
		mPlaying = false;
		if(mSurfaceView != null && mSurfaceView.getBackground() != null){
			mSurfaceView.getBackground().setAlpha(255);
		}
		showBackGround();
	}
	
	public void onControlClick(ControlType control) {
		mParent.onControlClick(control);
	}
	
	/**
	 * A repeat call only resets layout and visibility; the new resource is read by later calls
	 * such as showImage and the addCloud methods.
	 */
	public void reInit(IResource res, IMessage msgHandle) {
		mResource = res;
		initCellPlayWindow();
	}
	
	/* 用于显示当前的活动窗口 */
	protected void showFocus() {
		if(mCellFocus == true) {
			return;
		}
		showCellWindow();
		mCellFocus = true;
		showBackGround();
		// On API levels below 19 the overlay views are raised again after the background change so
		// they stay above the surface.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)    //小于4.4
		{
			mOfflineView.bringToFront();
			mReflashView.bringToFront();
			mOpenView.bringToFront();
			mProgressBar.bringToFront();
			mReplayView.bringToFront();
			mLockView.bringToFront();
		}

	}
	
	/* 取消当前窗口的活动状态 */
	protected void lostFocus() {
		if(mCellFocus == false) {
			return;
		}
		mCellFocus  = false;
		showBackGround();
	}
	
	/* 显示当前的播放窗口 */
	protected void showCellWindow() {
		if(mPlaying) {
			mSurfaceView.setVisibility(SurfaceView.VISIBLE);			
			if(mSurfaceView.getBackground() != null){
				mSurfaceView.getBackground().setAlpha(0);
			}
		}else{
			mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
		}
	}
	
	/* 隐藏当前的播放窗口 */
	protected void hidPlayWindow() {
		mSurfaceView.setVisibility(SurfaceView.GONE);
	}
	
	/* 取出当前的播放控件 */
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}
	
	/**
	 * One sixth of the shorter side, e.g. 600 wide by 300 high gives 300 / 6 = 50.
	 */
	public int getImageSize(){
		
		if(getHeight() > getWidth()){
			return getWidth() / 6;
		}
		
		return getHeight() / 6;
	}
	
	/**
	 * Must run before any show or hide method has visible effect, since it is what attaches the
	 * children. It always ends in the stopped state through stopVideo.
	 */
	public void initCellPlayWindow() {
		if(!mInitFlag) {
			mInitFlag = true;
			RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(lwp);
			mSurfaceView.setVisibility(SurfaceView.GONE);
			mOpenView.setLayoutParams(mCenterLayoutParams);
			mOpenView.setVisibility(VISIBLE);
			mResource.setControlImage(ResourceType.Open_Image, mOpenView);
			
			mReplayView.setLayoutParams(mCenterLayoutParams);
			mReplayView.setVisibility(GONE);
			mResource.setControlImage(ResourceType.Replay_Image, mReplayView);

			mLockView.setLayoutParams(mCenterLayoutParams);
			mLockView.setVisibility(GONE);
			mResource.setControlImage(ResourceType.Lock_Image, mLockView);
			
			//增加离线提示
			mReflashView.setLayoutParams(mCenterLayoutParams);
			// In door mode hidden controls are GONE and take no space; otherwise INVISIBLE keeps
			// their space. The same choice recurs in every hide method below.
			mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
			mOfflineView.setLayoutParams(mOfflineLayoutParams);
			mOfflineView.setVisibility(GONE);
			mResource.setControlImage(ResourceType.Reflash_Image, mReflashView);
			
			mHelpBack.setLayoutParams(mBottomLayoutParams);
			mHelpBack.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
			mResource.setControlText(ResourceType.HelpBack_Text, mHelpBack);
			
			//增加等待进度
			mProgressBar.setLayoutParams(mCenterLayoutParams);
			mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
			// Children added later draw above earlier ones, so the offline text starts under the
			// surface; showOfflineView raises it with bringToFront.
			addView(mOfflineView);
			addView(mSurfaceView);
			addView(mOpenView);
			addView(mReplayView);
			addView(mLockView);
			addView(mReflashView);
			addView(mProgressBar);
			addView(mHelpBack);
			// The cell itself gets the resource background; showBackGround later replaces it with
			// the focus or normal background.
			mResource.setPlayWinBackground(this);
			mOpenView.bringToFront();
		}else {
			RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(lwp);
			
			mReflashView.setLayoutParams(mCenterLayoutParams);
			mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
			
			mHelpBack.setLayoutParams(mBottomLayoutParams);
			mHelpBack.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
			
			mOpenView.setLayoutParams(mCenterLayoutParams);
			mOpenView.setVisibility(VISIBLE);
			
			mReplayView.setLayoutParams(mCenterLayoutParams);
			mReplayView.setVisibility(GONE);
			
			mOfflineView.setLayoutParams(mOfflineLayoutParams);
			mOfflineView.setVisibility(GONE);
			
			mLockView.setLayoutParams(mCenterLayoutParams);
			mLockView.setVisibility(GONE);

			mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
			mProgressBar.setLayoutParams(mCenterLayoutParams);
			mOpenView.bringToFront();
		}
		// A 1-pixel padding leaves a thin frame where the cell background shows around the
		// surface, which is how focus becomes visible.
		setPadding(1, 1, 1 ,1);
		stopVideo();
	}
	
	/**
	 * Reapplies layout params to every child without changing visibility. The help text keeps
	 * mBottomLayoutParams and its last topMargin.
	 */
	public void refreshLayout() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSurfaceView.setLayoutParams(lwp);
		mCenterLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mOfflineView.setLayoutParams(mOfflineLayoutParams);
		mReflashView.setLayoutParams(mCenterLayoutParams);
		mOpenView.setLayoutParams(mCenterLayoutParams);
		mReplayView.setLayoutParams(mCenterLayoutParams);
		mLockView.setLayoutParams(mCenterLayoutParams);
		mProgressBar.setLayoutParams(mCenterLayoutParams);
		mHelpBack.setLayoutParams(mBottomLayoutParams);
		setPadding(1, 1, 1 ,1);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mBottomLayoutParams.topMargin = h*3/4;
		mHelpBack.setLayoutParams(mBottomLayoutParams);
	}
	
	/**
	 * Builds fresh params instead of the shared fields, so one centred object serves the refresh,
	 * open, offline, replay, lock and progress views.
	 */
	public void showDefaultView() {
		if(!mInitFlag) {
			return;
		}
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSurfaceView.setLayoutParams(lwp);
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		mReflashView.setLayoutParams(lwp);
		mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
		mOpenView.setLayoutParams(lwp);
		mOpenView.setVisibility(VISIBLE);
		mOfflineView.setLayoutParams(lwp);
		mOfflineView.setVisibility(GONE);
		
		mReplayView.setLayoutParams(lwp);
		mReplayView.setVisibility(GONE);

		mLockView.setLayoutParams(lwp);
		mLockView.setVisibility(GONE);

		mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
		mProgressBar.setLayoutParams(lwp);
		// Here the help text is anchored 30dp above the bottom edge; the next onSizeChanged puts
		// it back on mBottomLayoutParams.
		lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lwp.bottomMargin = CommonUtils.dp2Px(getContext(), 30);
		mHelpBack.setLayoutParams(lwp);
		mHelpBack.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
		mOpenView.bringToFront();
	}
	
	/**
	 * Each addCloud method attaches its view invisible with its resource image. The view must not
	 * already have a parent, since ViewGroup.addView rejects such a child; the removal posted by
	 * showImage detaches it again.
	 */
	public void addCloudLeftImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLeftImage.setLayoutParams(lwp);
		mLeftImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_LeftImage, mLeftImage);
		addView(mLeftImage);
	}
	
	public void addCloudRightImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRightImage.setLayoutParams(lwp);
		mRightImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_RightImage, mRightImage);
		addView(mRightImage);
	}
	
	public void addCloudUpImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mUpImage.setLayoutParams(lwp);
		mUpImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_UpImage, mUpImage);
		addView(mUpImage);
	}
	
	public void addCloudDownImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mDownImage.setLayoutParams(lwp);
		mDownImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_DownImage, mDownImage);
		addView(mDownImage);
	}
	
	public void addCloudLeftUpImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLeftUpImage.setLayoutParams(lwp);
		mLeftUpImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
		addView(mLeftUpImage);
	}
	
	public void addCloudLeftDownImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLeftDownImage.setLayoutParams(lwp);
		mLeftDownImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_LeftDownImage, mLeftDownImage);
		addView(mLeftDownImage);
	}
	
	public void addCloudRightUpImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRightUpImage.setLayoutParams(lwp);
		mRightUpImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_RightUpImage, mRightUpImage);
		addView(mRightUpImage);
	}
	
	public void addCloudRightDownImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRightDownImage.setLayoutParams(lwp);
		mRightDownImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_RightDownImage, mRightDownImage);
		addView(mRightDownImage);
	}
	
	public void addCloudInImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		mInImage.setLayoutParams(lwp);
		mInImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_InImage, mInImage);
		addView(mInImage);
	}
	
	public void addCloudOutImage() {
		RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lwp.addRule(RelativeLayout.CENTER_VERTICAL);
		mOutImage.setLayoutParams(lwp);
		mOutImage.setVisibility(INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_OutImage, mOutImage);
		addView(mOutImage);
	}
	
	/**
	 * Attaches the zoom-out image, then shows it until the delayed removal runs.
	 */
	public void showCloudOutImage() {
		addCloudOutImage();
		showImage(ResourceType.Cloud_OutImage, mOutImage);
	}
	
	public void showCloudInImage() {
		addCloudInImage();
		showImage(ResourceType.Cloud_InImage, mInImage);
	}
	
	/**
	 * Expects the image to already have layout params, as the addCloud methods give it. They are
	 * rewritten only when the size differs, e.g. a 600 by 300 cell makes the image 50 by 50.
	 */
	public void setImageViewSize(ImageView image){
		LayoutParams lwp = (LayoutParams)image.getLayoutParams();
		if(lwp.width != getImageSize() || lwp.height != getImageSize()){
			lwp.width = getImageSize();
			lwp.height = getImageSize();
			
			image.setLayoutParams(lwp);
		}
	}
	
	/* 短暂显示提示图片，到时后移除并允许下一次显示 */
	private void showImage(ResourceType type, final ImageView image) {
		mResource.setControlImage(type, image);
		image.setVisibility(VISIBLE);
		image.bringToFront();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bShowImageFlag = false;
				removeView(image);
			}
		}, mImageShowTime);	
	}
	
	/**
	 * Only visible children are removed; invisible or gone ones stay attached.
	 */
	private void removeViews(View... views) {
		for (View view : views) {
			if (view.getVisibility() == VISIBLE) {
				removeView(view);
			}
		}
	}
	
	/**
	 * Covers the eight direction images only. It neither removes the zoom images nor clears
	 * bShowImageFlag.
	 */
	public void hideAllCloudImage() {
		removeViews(mLeftImage, mLeftDownImage, mLeftUpImage, mRightImage, mRightDownImage, mRightUpImage, mUpImage, mDownImage);
	}
	/**
	 * The flag is set before the switch. For each direction the matching image is attached and
	 * then shown, and the removal posted by showImage clears the flag.
	 */
	public void onFling(Direction direction) {
		if (bShowImageFlag) {
			return;
		}
		bShowImageFlag = true;
		switch (direction) {
		case Up:
			addCloudUpImage();
			showImage(ResourceType.Cloud_UpImage, mUpImage);
			break;
		case Down:
			addCloudDownImage();
			showImage(ResourceType.Cloud_DownImage, mDownImage);
			break;
		case Left:
			addCloudLeftImage();
			showImage(ResourceType.Cloud_LeftImage, mLeftImage);
			break;
		case Right:
			addCloudRightImage();
			showImage(ResourceType.Cloud_RightImage, mRightImage);
			break;
		case Left_up:
			addCloudLeftUpImage();
			showImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
			break;
		case Left_down:
			addCloudLeftDownImage();
			showImage(ResourceType.Cloud_LeftDownImage, mLeftDownImage);
			break;
		case Right_up:
			addCloudRightUpImage();
			showImage(ResourceType.Cloud_RightUpImage, mRightUpImage);
			break;
		case Right_down:
			addCloudRightDownImage();
			showImage(ResourceType.Cloud_RightDownImage, mRightDownImage);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shares bShowImageFlag with onFling, so a zoom hint and a direction hint never show together.
	 */
	public void onZoom(final ZoomType type) {
		if (bShowImageFlag) {
			return;
		}
		bShowImageFlag = true;
		if (type == ZoomType.ZOOM_IN) {
			showCloudInImage();
		} else if (type == ZoomType.ZOOM_OUT) {
			showCloudOutImage();
		}
	}
	
	/**
	 * Leaves the lock button, offline text and help text as they are.
	 */
	public void hideAllBtn() {
		hideReplayBtn();
		hideRefreshBtn();
		hideWaitProgress();
		hideOpenBtn();
	}
	
	public void hideReplayBtn() {
		mReplayView.setVisibility(GONE);
	}
	
	public void showReplayBtn() {
		mReplayView.setVisibility(VISIBLE);
		mReplayView.bringToFront();
	}
	
	public void hideRefreshBtn() {	
		mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
	}
	
	public void showRefreshBtn() {	
		mReflashView.setVisibility(VISIBLE);
		mReflashView.bringToFront();
	}
	
	public void hideHelpBack() {	
		mHelpBack.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
	}
	
	public void showLockBtn(){
		mLockView.setVisibility(View.VISIBLE);
		mLockView.bringToFront();
	}
	
	public void hideLockBtn(){
		mLockView.setVisibility(View.GONE);
	}
	
	/**
	 * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
	 */
	public boolean isLockShow(){
		if(mLockView.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	public boolean isReplayShow(){
		if(mReplayView.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	public void showHelpBack() {	
		mHelpBack.setVisibility(VISIBLE);
		mHelpBack.bringToFront();
	}
	
	/**
	 * False both when the spinner is INVISIBLE and when it is GONE in door mode.
	 */
	public boolean isWaitProgressVisibility() {
		
		return mProgressBar.getVisibility() == View.VISIBLE;
	}
	
	public void hideWaitProgress() {
		mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
	}
	
	public void showWaitProgress() {
		mProgressBar.setVisibility(VISIBLE);
		mProgressBar.bringToFront();
	}
	
	public void hideOpenBtn() {
		mOpenView.setVisibility(PlayWindow.isDoorMode ? View.GONE : View.INVISIBLE);
	}
	
	public void showOpenBtn() {
		mOpenView.setVisibility(VISIBLE);
		mOpenView.bringToFront();
	}
	
	public void showOfflineView() {
		mOfflineView.setVisibility(VISIBLE);
		mOfflineView.bringToFront();
	}
	
	public void hideOfflineView() {
		mOfflineView.setVisibility(GONE);
	}
	
	/**
	 * The cell background always follows the focus state. While playing, the method stops there so
	 * the surface stays visible; otherwise the surface is hidden and given the same kind of
	 * background.
	 */
	protected void showBackGround() {
		if(mCellFocus) {
			mParent.getCusResource().setSurfaceFocusBackground(this);			
		}else {
			mParent.getCusResource().setSurfaceNormalBackground(this);
		}		
		if(mPlaying || mSurfaceView == null) {
			return;
		}	
			
		mSurfaceView.setVisibility(SurfaceView.GONE);
		if(mCellFocus) {
			mParent.getCusResource().setSurfaceFocusBackground(mSurfaceView);
		}else {
			mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mParent.onSurfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The pixel format argument is dropped; only size and holder reach the parent.
		mParent.onSurfaceChanged(holder, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mParent.onSurfaceDestroyed(holder);
	}
	
	/*停止handler消息队列*/
	public void removeAllMsgHandle(){
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
	}
}
