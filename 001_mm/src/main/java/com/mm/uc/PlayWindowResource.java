package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mm.Common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayWindowResource implements IResource {
	Context mContext;
	
	int mReflash_Image;						//Reflash_Image
	int mOpen_Image;						//Open_Image
	int mReplay_Image;						//Replay_Image
	
	int mCloud_InImage;						//Cloud_InImage
	int mCloud_OutImage;					//Cloud_OutImage
	int mCloud_LeftImage;					//Cloud_LeftImage
	int mCloud_LeftUpImage;					//Cloud_LeftUpImage
	int mCloud_LeftDownImage;				//Cloud_LeftDownImage
	int mCloud_RightImage;					//Cloud_RightImage
	int mCloud_RightUpImage;				//Cloud_RightUpImage
	int mCloud_RightDownImage;				//Cloud_RightDownImage
	int mCloud_UpImage;						//Cloud_UpImage
	int mCloud_DownImage;					//Cloud_DownImage
	int mHelpBack_TextImage;				//HelpBack_TextBG

	//属性读取
	int mIDTextColor = 0;					//ToolBar字符颜色
	int mTextColor = 0xff000000;			//ToolBar字符颜色
	
	int mIDTextSize = 0;					//ToolBar字符大小
	float mTextSize = 8;					//ToolBar字符大小
	
	int mIDToolbarHeight = 0;				//ToolBar高度
	int mToolbarHeight= 22;					//ToolBar高度
	
	int mIDBtnMarginRight = 0;				//按键到工具盘右侧的距离
	int mBtnMarginRight = 0;				//按键到工具盘右侧的距离
	
	int mIDTextMarginLeft = 0;				//工具条字符的偏移左边的距离
	int mTextMarginLeft = 0;				//工具条字符的偏移左边的距离
	
	int mIDBtnGap = 0;							//按键之间的间距
	int mBtnGap = 0;							//按键之间的间距
	
	int mMovePolicy = 0;					//Window移动标志
	boolean mToolbarOnTop = true;			//toolbar位于Window的上边
	
	boolean isToolbarMarquee = false;		//工具条的标题字符是否可以滚动
	
	int mIDTextString;						//Bar字符
	int mHelpBack_Text;						//HelpBack字符ID
	
	ControlColor mSurfaceColor = new ControlColor();		//Surface背景颜色;
	ControlColor mToolbarColor = new ControlColor();		//ToolBar背景颜色;
	ControlColor mPlayWinColor = new ControlColor();		//PlayWin背景颜色;
	Map<String, Integer> mBtnimage;					//按键图片
	
	int mOfflineTextString;

	/**
	 * Order matters: mContext and mBtnimage must exist before the readers run, because
	 * getResourceID uses mContext and tryReadToolbarImageProperty fills mBtnimage.
	 */
	PlayWindowResource(Context context, AttributeSet attrs) {
		mContext = context;
		mBtnimage = new HashMap<String, Integer>();
		
		tryReadControlImageProperty(context, attrs);
		tryReadCloudImageProperty(context, attrs);
		tryReadWinColorProperty(context, attrs);
		tryReadToolbarImageProperty(context, attrs);
		tryReadToolbarTextProperty(context, attrs);
		tryReadWindowPolicyProperty(context, attrs);
		tryReadOfflineTextProperty(context, attrs);
	}
	
	/**
	 * A strValue registered through setToolbarImage wins; otherwise bToolbar picks the Normal key
	 * (ID1) and false picks the Focus key (ID2). Both keys are always put by
	 * tryReadToolbarImageProperty, so the fallback unboxing finds a value, 0 when the attribute
	 * was absent.
	 */
	private int getBtnImageID(String strValue, boolean bToolbar, String ID1, String ID2) {
		if(strValue != null && mBtnimage.containsKey(strValue)) {
			return (Integer)mBtnimage.get(strValue);
		}else if(bToolbar){
			return (Integer)mBtnimage.get(ID1);
		}else {
			return (Integer)mBtnimage.get(ID2);
		}
	}
	
	private int getColor(int id, int def)
	{
		// A non-zero id is resolved on every call, so a resource id always wins over the literal
		// default kept beside it.
		return 0 != id ? mContext.getResources().getColor(id) : def;
	}
	
	private int getInteger(int id, int def)
	{
		return 0 != id ? mContext.getResources().getInteger(id) : def;
	}
	
	private float getTextSize(int id, float def)
	{
		// A dimension resource is returned as whole pixels, while the literal default is passed
		// through as it was parsed.
		return 0 != id ? mContext.getResources().getDimensionPixelSize(id) : def;
	}
	
	private void setDownImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_DownImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_DownImage));
		}
	}
	
	private void setHelpBack(View v)
	{
		// Only the text id is checked; a zero HelpBack_TextBG id clears the background, since
		// setBackgroundResource(0) removes it. The view must be a TextView.
		if(getResourceID(ResourceType.HelpBack_Text) != 0)
		{
			((TextView)v).setText(getResourceID(ResourceType.HelpBack_Text));
			((TextView)v).setBackgroundResource(getResourceID(ResourceType.HelpBack_Text_BG));
		}
	}
	
	private void setInImage(View v)
	{
		// A zero id means the attribute was absent or did not resolve, and the view keeps its
		// current background.
		if(getResourceID(ResourceType.Cloud_InImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_InImage));
		}
	}
	
	private void setLeftDownImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_LeftDownImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftDownImage));
		}
	}
	
	private void setLeftImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_LeftImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftImage));
		}
	}
	
	private void setLeftUpImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_LeftUpImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftUpImage));
		}
	}
	private void setOpenImage(View v) {
		if(getResourceID(ResourceType.Open_Image) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Open_Image));
		}
	}
	private void setOutImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_OutImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_OutImage));
		}
	}
	
	private void setReflashImage(View v)
	{
		if(getResourceID(ResourceType.Reflash_Image) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Reflash_Image));
		}
	}
	
	private void setReplayImage(View v) {
		if(getResourceID(ResourceType.Replay_Image) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Replay_Image));
		}
	}
	
	private void setRightDownImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_RightDownImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_RightDownImage));
		}
	}
	
	private void setRightImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_RightImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_RightImage));
		}
	}
	
	private void setRightUpImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_RightUpImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_RightUpImage));
		}
	}
	
	private void setText(TextView v) {
		// Unlike setOfflineText, this passes the id without a zero check.
		v.setText(getResourceID(ResourceType.Offline_Text));
	}
	
	private void setUpImage(View v)
	{
		if(getResourceID(ResourceType.Cloud_UpImage) != 0)
		{
			v.setBackgroundResource(getResourceID(ResourceType.Cloud_UpImage));
		}
	}
	
	private void tryReadOfflineTextProperty(Context context, AttributeSet attrs) {
		String strValue = CommonUtils.getAttrValue(attrs, "Offline_Text");
		// The value must name a resource such as "string/name"; no default type is given to
		// getIdentifier.
		mOfflineTextString = getResourceID(strValue, context);

	}
	
	/**
	 * Rounds to the nearest pixel: density 1.5 and 3dip give 4.5 + 0.5 = 5.
	 */
	public int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}
	
	/**
	 * Truncates instead of rounding: densityDpi 240 gives 240 / 160 = 1.5, and 3dp gives 4.5, so
	 * 4, where dip2px gives 5.
	 */
	public int dp2px(Context context, float dp) {  
	    return (int) (context.getResources().getDisplayMetrics().densityDpi/ 160f * dp);  
	}
	
	protected int getColorByString(String strValue, int defaultColor) {
		if( strValue != null && ControlColor.isColorValue(strValue)) {
			return ControlColor.getColorValue(strValue);
		}else {
			return defaultColor;
		}
	}
	
	/**
	 * "dip" and "dp" values become pixels, "sp" is only stripped, so "12sp" yields 12.0.
	 * Unparsable plain text keeps defaultValue; a bad number before "dip" or "dp" throws
	 * NumberFormatException out of this method.
	 */
	protected float getFloatByString(String strValue, float defaultValue) {
		float realValue = defaultValue;
		
		if(strValue != null){
		   	if(strValue.indexOf("dip") != -1) {
		   		String _str = strValue.replace("dip", "");
		   		realValue = (float)(dip2px(mContext, Float.valueOf(_str)));
		   	}else if(strValue.indexOf("dp") != -1) {
		   		String _str = strValue.replace("dp", "");
		   		realValue = (float)(dp2px(mContext, Float.valueOf(_str)));
		   	}else {
		   		String _str = strValue;
		   		if(strValue.indexOf("sp") != -1) {
		   			_str = strValue.replace("sp", "");
		   		}
		   		try {
		   			realValue = (float)Float.valueOf(_str).floatValue();
				} catch (NumberFormatException e) {
				}
		   	}
		}
		
		return realValue;
	}

	@Override
	public int getImageBtnGap() {
		return getInteger(mIDBtnGap, mBtnGap);
	}

	@Override
	public int getImageBtnPaddingRight() {
		return getInteger(mIDBtnMarginRight, mBtnMarginRight);
	}
	
	/**
	 * Plain numbers are truncated, so "1.9" gives 1. Null or unparsable plain text keeps
	 * defaultValue.
	 */
	protected int getIntByString(String strValue, int defaultValue) {
		int realValue = defaultValue;
		
		if(strValue != null){
		   	if(strValue.indexOf("dip") != -1) {
		   		String _str = strValue.replace("dip", "");
		   		realValue = dip2px(mContext, Float.valueOf(_str));
		   	}else if(strValue.indexOf("dp") != -1) {
		   		String _str = strValue.replace("dp", "");
		   		realValue = dp2px(mContext, Float.valueOf(_str));
		   	}else {
		   		try {
		   			realValue = (int)Float.valueOf(strValue).floatValue();
				} catch (NumberFormatException e) {
				}
		   	}
		}
		
		return realValue;
	}

	@Override
	public int getResourceID(ResourceType type) {
		int resourceID = 0;
		switch(type)
		{
		case Reflash_Image:
			resourceID = mReflash_Image;
			break;
		case Open_Image:
			resourceID = mOpen_Image;
			break;
		case Replay_Image:
			resourceID = mReplay_Image;
			break;
		case Cloud_InImage:
			resourceID = mCloud_InImage;
			break;
		case Cloud_OutImage:
			resourceID = mCloud_OutImage;
			break;
		case Cloud_LeftImage:
			resourceID = mCloud_LeftImage;
			break;
		case Cloud_LeftUpImage:
			resourceID = mCloud_LeftUpImage;
			break;
		case Cloud_LeftDownImage:
			resourceID = mCloud_LeftDownImage;
			break;
		case Cloud_RightImage:
			resourceID = mCloud_RightImage;
			break;
		case Cloud_RightUpImage:
			resourceID = mCloud_RightUpImage;
			break;
		case Cloud_RightDownImage:
			resourceID = mCloud_RightDownImage;
			break;
		case Cloud_UpImage:
			resourceID = mCloud_UpImage;
			break;
		case Cloud_DownImage:
			resourceID = mCloud_DownImage;
			break;
		case HelpBack_Text_BG:
			resourceID = mHelpBack_TextImage;
			break;
		case BarType_Text:
			resourceID = mIDTextString;
			break;
		case HelpBack_Text:
			resourceID = mHelpBack_Text;
			break;
		case Offline_Text:
			resourceID = mOfflineTextString;
		// Offline_Text falls through into default, which only breaks, so its value is kept.
		default:
			break;
		}
		return resourceID;
	}
	
	/**
     * 根据字符串获取资源文件ID
     * @param strValue 资源属性文件ID字符串
     * @return 资源文件ID
     */
    public int getResourceID(String strValue, Context context){
    	int iResult = 0;
    	
    	if(strValue != null){
    		// Returns 0 when no resource matches; every caller treats 0 as "not set".
    		iResult = mContext.getResources().getIdentifier(strValue, null, mContext.getPackageName());
    	}
    	
    	return iResult;
    }
    
    /**
     * 获取布尔值
     * @param strValue布尔值,可以为 true, false, 0 ,1
     */
    public boolean getResourceValue(String strValue, Context context){
    	boolean bValue = false;
    	
    	if(strValue != null){
    		if(strValue.compareToIgnoreCase("true") == 0){
    			bValue = true;
    		}else{
    			try{
    				if(Integer.parseInt(strValue) >= 1){
    					bValue = true;
    				}
    			}catch(NumberFormatException e){
    			}
    		}
    	}
    	
    	return bValue;
    }

	@Override
	public int getTextPaddingLeft() {
		return getInteger(mIDTextMarginLeft, mTextMarginLeft);
	}

	@Override
	public int getToolbarHeight() {
		return getInteger(mIDToolbarHeight, mToolbarHeight);
	}

	@Override
	public int getToolbarImageID(int idx, String strValue, boolean bToolBar) {
		// Only indexes 0 to 2 have images; any other index returns 0.
		if(idx == 0) {
			return getBtnImageID(strValue, bToolBar,"DH_ImageBtn1_Normal", "DH_ImageBtn1_Focus");
		}else if(idx == 1) {
			return getBtnImageID(strValue, bToolBar,"DH_ImageBtn2_Normal", "DH_ImageBtn2_Focus");
		}else if(idx == 2) {
			return getBtnImageID(strValue, bToolBar,"DH_ImageBtn3_Normal", "DH_ImageBtn3_Focus");
		}else {
			return 0;
		}
	}

	@Override
	public boolean getToolbarPosFlag() {
		return mToolbarOnTop;
	}

	@Override
	public int getWindowMoveFlag() {
		return mMovePolicy;
	}

	@Override
	public boolean isToolbarTextMarquee() {
		return isToolbarMarquee;
	}
	
	public int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Inverse of dip2px: 15px at density 1.5 gives 10 + 0.5, so 10.
	    return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void setControlImage(ResourceType resourceType, View view) {
		switch(resourceType)
		{
		case Reflash_Image:
			setReflashImage(view);
		    break;
		case Open_Image:
			setOpenImage(view);
			break;
		case Replay_Image:
			setReplayImage(view);
			break;
		case Cloud_InImage:
			setInImage(view);
			break;
		case Cloud_OutImage:
			setOutImage(view);
			break;
		case Cloud_LeftImage:
			setLeftImage(view);
			break;
		case Cloud_LeftUpImage:
			setLeftUpImage(view);
			break;
		case Cloud_LeftDownImage:
			setLeftDownImage(view);
			break;
		case Cloud_RightImage:
			setRightImage(view);
			break;
		case Cloud_RightUpImage:
			setRightUpImage(view);
			break;
		case Cloud_RightDownImage:
			setRightDownImage(view);
			break;
		case Cloud_UpImage:
			setUpImage(view);
			break;
		case Cloud_DownImage:
			setDownImage(view);
			break;
		default:break;
		}
	}

	@Override
	public void setControlText(ResourceType resourceType, View view) {
		switch(resourceType)
		{
		case HelpBack_Text:
			setHelpBack(view);
			break;
		default:break;
		}
	}
	
	@Override
	public void setOfflineText(TextView text) {
		// setText with id 0 would throw Resources.NotFoundException, so a missing Offline_Text
		// leaves the text unchanged.
		if(getResourceID(ResourceType.Offline_Text) != 0) {
			text.setText(getResourceID(ResourceType.Offline_Text));
		}
	}
	
	@Override
	public void setPlayWinBackground(View view) {
		mPlayWinColor.setNormalBackground(view);
	}

	@Override
	public void setSurfaceFocusBackground(View view) {
		mSurfaceColor.setFocusBackground(view);
	}

	@Override
	public void setSurfaceNormalBackground(View view) {
		mSurfaceColor.setNormalBackground(view);
	}

	@Override
	public void setToolbarFocusBackground(View view) {
		mToolbarColor.setFocusBackground(view);
	}

	protected void setToolbarHeight(int height) {
		// Clearing the id keeps getToolbarHeight from reading a resource, so the value set here is
		// used.
		mIDToolbarHeight = 0;		//从资源ID里面读取无效
		mToolbarHeight = height;
	}
	
	public void setToolbarImage(String strValue, int iImageID) {
		// A key equal to a later strValue passed to getToolbarImageID overrides the default button
		// images; putting the same key again replaces the old id.
		mBtnimage.put(strValue, iImageID);
	}

	@Override
	public void setToolbarNormalBackground(View view) {
		mToolbarColor.setNormalBackground(view);
	}

	@Override
	public void setToolbarProperty(TextView textView) {
		// Size and color each come from the resource id when it is non-zero, else from the parsed
		// literal.
		textView.setTextSize(getTextSize(this.mIDTextSize, this.mTextSize));
		textView.setTextColor(getColor(this.mIDTextColor, this.mTextColor));
	}
	
	/**
	 * 读取资源文件游 "Cloud_LeftImage/Cloud_LeftUpImage/Cloud_LeftDownImage/Cloud_RightImage
	 * /Cloud_RightUpImage/Cloud_RightDownImage/Cloud_UpImage/Cloud_DownImage/Cloud_InImage
	 * /Cloud_OutImage/HelpBack_TextBG"属性
	 * @param context 
	 * @param attrs
	 */
	public void tryReadCloudImageProperty(Context context, AttributeSet attrs){
		String strValue = CommonUtils.getAttrValue(attrs, "Cloud_LeftImage");
		mCloud_LeftImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_LeftUpImage");
		mCloud_LeftUpImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_LeftDownImage");
		mCloud_LeftDownImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_RightImage");
		mCloud_RightImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_RightUpImage");
		mCloud_RightUpImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_RightDownImage");
		mCloud_RightDownImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_UpImage");
		mCloud_UpImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_DownImage");
		mCloud_DownImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_InImage");
		mCloud_InImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Cloud_OutImage");
		mCloud_OutImage = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "HelpBack_TextBG");
		mHelpBack_TextImage = getResourceID(strValue, context);
	}
	
	/**
	 * 读取资源文件游 "Reflash_Image/Open_Image/Replay_Image"属性
	 * @param attrs
	 */
	public void tryReadControlImageProperty(Context context, AttributeSet attrs){
		String strValue = CommonUtils.getAttrValue(attrs, "Reflash_Image");
		mReflash_Image = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Open_Image");
		mOpen_Image = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "Replay_Image");
		mReplay_Image = getResourceID(strValue, context);
	}
	
	/**
	 * 读取资源文件游 "DH_ImageBtn1_Normal/DH_ImageBtn1_Focus/DH_ImageBtn2_Normal
	 * /DH_ImageBtn2_Focus/DH_ImageBtn3_Normal/DH_ImageBtn3_Focus/DH_ImageBtn_PaddingRight
	 * /DH_ImageBtn_Gap"
	 * @param context 
	 * @param attrs
	 */
	public void tryReadToolbarImageProperty(Context context, AttributeSet attrs){
		String strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Normal");
		// An absent or unresolved attribute stores 0, so every one of the six keys is present
		// after this method.
		mBtnimage.put("DH_ImageBtn1_Normal", getResourceID(strValue, context));
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Focus");
		mBtnimage.put("DH_ImageBtn1_Focus", getResourceID(strValue, context));
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Normal");
		mBtnimage.put("DH_ImageBtn2_Normal", getResourceID(strValue, context));
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Focus");
		mBtnimage.put("DH_ImageBtn2_Focus", getResourceID(strValue, context));
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Normal");
		mBtnimage.put("DH_ImageBtn3_Normal", getResourceID(strValue, context));
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Focus");
		mBtnimage.put("DH_ImageBtn3_Focus", getResourceID(strValue, context));
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_PaddingRight");
		// The attribute may name a resource or hold a literal such as "4dip"; the literal is
		// parsed only when no resource matches.
		mIDBtnMarginRight = getResourceID(strValue, context);
		if(mIDBtnMarginRight == 0) {
			mBtnMarginRight = getIntByString(strValue, 0);
		}
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_Gap");
		mIDBtnGap = getResourceID(strValue, context);
		if(mIDBtnGap == 0) {
			mBtnGap = getIntByString(strValue, 0);
		}
	}
	
	/**
	 * "DH_Text/HelpBack_Text/DH_Toolbar_TextColor
	 * /DH_Toolbar_Height/DH_Toolbar_TextSize/DH_Toolbar_TextMarquee
	 * /DH_Text_PaddingLeft"
	 * @param context 
	 * @param attrs
	 */
	public void tryReadToolbarTextProperty(Context context, AttributeSet attrs){
		String strValue = CommonUtils.getAttrValue(attrs, "DH_Text");
		mIDTextString = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "HelpBack_Text");
		mHelpBack_Text = getResourceID(strValue, context);
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextColor");
		mIDTextColor	= getResourceID(strValue, context);
		if(mIDTextColor == 0) {
			// A value that is neither a resource nor a recognised color string falls back to
			// opaque black.
			mTextColor = getColorByString(strValue, 0xff000000);
		}
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_Toolbar_Height");
		mIDToolbarHeight = getResourceID(strValue, context);
		if(mIDToolbarHeight == 0) {
			// Without the attribute the toolbar height stays 22.
			mToolbarHeight = getIntByString(strValue, 22);
		}
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextSize");
		mIDTextSize = getResourceID(strValue, context);
		if(mIDTextSize == 0) {
			// The literal may carry "dip", "dp" or "sp"; without the attribute the size stays 8.
			mTextSize = getFloatByString(strValue, 8);
		}
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextMarquee");
		// Defaults to 1, so the title scrolls unless the attribute is present and parses to 0 or
		// less.
		isToolbarMarquee = getIntByString(strValue, 1) > 0 ? true : false;
		
		strValue = CommonUtils.getAttrValue(attrs, "DH_Text_PaddingLeft");
		mIDTextMarginLeft = getResourceID(strValue, context);
		if(mIDTextMarginLeft == 0) {
			mTextMarginLeft = getIntByString(strValue, 0);
		}
	}
	
	/**
	 * "Normal_SurfaceBG/Focus_SurfaceBG/Normal_ToolbarBG/Focus_ToolbarBG/PlayWinBG"属性
	 * @param context  
	 * @param attrs
	 */
	public void tryReadWinColorProperty(Context context, AttributeSet attrs){
		String strNormal = CommonUtils.getAttrValue(attrs, "Normal_SurfaceBG");
		String strFocus = CommonUtils.getAttrValue(attrs, "Focus_SurfaceBG");
		// Surface and toolbar fall back to Color.GRAY when their strings give no color.
		mSurfaceColor.setColor(context, strNormal, strFocus, Color.GRAY);

		strNormal = CommonUtils.getAttrValue(attrs, "Normal_ToolbarBG");
		strFocus = CommonUtils.getAttrValue(attrs, "Focus_ToolbarBG");
		mToolbarColor.setColor(context, strNormal, strFocus, Color.GRAY);
		
		String strPlayColor = CommonUtils.getAttrValue(attrs, "PlayWinBG");
		// The same string serves normal and focus, so the play window background does not change
		// with focus; its fallback is Color.LTGRAY.
		mPlayWinColor.setColor(context, strPlayColor, strPlayColor, Color.LTGRAY);
	}
	
	/**
	 * Win_MoveFlag/Win_ToolbarPos
	 * @param context 
	 * @param attrs
	 */
	public void tryReadWindowPolicyProperty(Context context, AttributeSet attrs){
		String strValue = CommonUtils.getAttrValue(attrs, "Win_MoveFlag");
		// An absent or unparsable value leaves policy 0.
		mMovePolicy = getIntByString(strValue, 0);
		
		strValue = CommonUtils.getAttrValue(attrs, "Win_ToolbarPos");
		if(strValue != null && strValue.compareToIgnoreCase("top") == 0){
			mToolbarOnTop = false;
		}else{
			mToolbarOnTop = true;
		}
	}
}
