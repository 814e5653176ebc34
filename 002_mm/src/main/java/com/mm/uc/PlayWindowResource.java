/*
 * Builds a play window's look from the attributes of its layout XML. The constructor reads those
 * attributes once and stores them as resource IDs, literal values and three ControlColor objects.
 * Each attribute string is first looked up as a resource name. Toolbar size, gap, padding and
 * color fall back to a parsed literal (plain, dp, dip or sp) when the name matches no resource.
 * Getters return the resource's value when an ID is non-zero and the literal otherwise. The view
 * setters change a view only when a non-zero ID exists, so a missing attribute leaves that view as
 * it was.
 */
package com.mm.uc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.mm.Common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayWindowResource implements IResource
{
	
	/**
	 * Every resource lookup and unit conversion in this class reads this field, including
	 * getResourceID(name, context), which ignores its own context argument.
	 */
	Context mContext = null;
	
	//控制按钮背景
	int mReflash_Image;
	/**
	 * Image fields hold resource IDs from getIdentifier, or 0 when the attribute is absent or
	 * names no resource.
	 */
	int mOpen_Image;
	int mReplay_Image;//重播按钮
	int mLock_Image;

	int mCloud_LeftImage;
	int mCloud_LeftUpImage;
	int mCloud_LeftDownImage;
	int mCloud_RightImage;
	int mCloud_RightUpImage;
	int mCloud_RightDownImage;
	int mCloud_UpImage;
	int mCloud_DownImage;
	int mCloud_InImage;
	int mCloud_OutImage;
	
	//提示文字
	int mOfflineTextString;//离线时的文字显示
	int mIDTextString;//通道名称文字
	int mHelpBack_Text;
	int mHelpBack_TextImage;
	
	//Toolbar布局	
	int mIDTextColor = 0;
	int mTextColor = Color.BLACK;
	int mIDTextSize= 0;
	float mTextSize= 8;
	int mIDToolbarHeight = 0;
	int mToolbarHeight = 22;
	int mIDBtnMarginRight = 0;
	int mBtnMarginRight   = 0;
	int mIDTextMarginLeft = 0;
	int mTextMarginLeft   = 0;
	int mIDBtnGap = 0;
	int mBtnGap   = 0;
	/**
	 * Integer read from "Win_MoveFlag", 0 when missing or unparsable.
	 */
	int mMovePolicy = 0;
	boolean mToolbarOnTop = true;
	boolean isToolbarMarquee = false; //通道名称是否跑马
	
	//Toolbar按钮图片
	Map<String, Integer> mBtnimage;
	
	//颜色
	ControlColor mSurfaceColor;
	ControlColor mToolbarColor;
	ControlColor mPlayWinColor;
	
    /**
     * Package-private, so instances are created from inside com.mm.uc.
     */
    PlayWindowResource(Context context, AttributeSet attrs)
    {
    	// The color holders must exist before tryReadWinColorProperty calls setColor on them.
    	mSurfaceColor = new ControlColor();
    	mToolbarColor = new ControlColor();
    	mPlayWinColor = new ControlColor();
    	
    	// Must be set before any tryRead* call, because getResourceID and the string parsers
    	// dereference mContext.
    	mContext = context;
    	// The map must exist before tryReadToolbarImageProperty fills it.
    	mBtnimage = new HashMap<String, Integer>();
    	
    	tryReadControlImageProperty(context, attrs);
    	tryReadCloudImageProperty(context, attrs);
    	tryReadWinColorProperty(context, attrs);
    	
    	//ToolBar属性读取
    	tryReadToolbarImageProperty(context, attrs);
    	tryReadToolbarTextProperty(context, attrs);
    	
    	//窗口的系统属性读取
    	tryReadWindowPolicyProperty(context, attrs);   
    	
    	//设置断线时要显示的文字
    	tryReadOfflineTextProperty(context, attrs);
	}
    
    public void tryReadWinColorProperty(Context context, AttributeSet attrs)
    {
    	// Each holder receives a normal and a focus attribute string plus one Color constant.
    	mSurfaceColor.setColor(context, CommonUtils.getAttrValue(attrs, "Normal_SurfaceBG"), CommonUtils.getAttrValue(attrs, "Focus_SurfaceBG"), Color.GRAY);
    	mToolbarColor.setColor(context, CommonUtils.getAttrValue(attrs, "Normal_ToolbarBG"), CommonUtils.getAttrValue(attrs, "Focus_ToolbarBG"), Color.GRAY);
    	// The play window reads "PlayWinBG" for both slots, so its normal and focus inputs are the
    	// same.
    	mPlayWinColor.setColor(context, CommonUtils.getAttrValue(attrs, "PlayWinBG"), CommonUtils.getAttrValue(attrs, "PlayWinBG"), Color.LTGRAY);
    }
    
    public void tryReadControlImageProperty(Context context, AttributeSet attrs)
    {
    	// An attribute value is used as a resource name; getResourceID returns 0 for a missing
    	// attribute or an unmatched name.
    	String name = CommonUtils.getAttrValue(attrs, "Reflash_Image");
    	mReflash_Image = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "Open_Image");
    	mOpen_Image = getResourceID(name, context);

    	name = CommonUtils.getAttrValue(attrs, "Replay_Image");
    	mReplay_Image = getResourceID(name, context);

    	name = CommonUtils.getAttrValue(attrs, "Lock_Image");
    	mLock_Image = getResourceID(name, context);
    }
    
    public void tryReadCloudImageProperty(Context context, AttributeSet attrs)
    {
    	String name = CommonUtils.getAttrValue(attrs, "Cloud_LeftImage");
    	mCloud_LeftImage = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "Cloud_LeftUpImage");
    	mCloud_LeftUpImage = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "Cloud_LeftDownImage");
    	mCloud_LeftDownImage = getResourceID(name, context);

    	name = CommonUtils.getAttrValue(attrs, "Cloud_RightImage");
    	mCloud_RightImage = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "Cloud_RightUpImage");
    	mCloud_RightUpImage = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "Cloud_RightDownImage");
    	mCloud_RightDownImage = getResourceID(name, context);

    	name = CommonUtils.getAttrValue(attrs, "Cloud_UpImage");
    	mCloud_UpImage = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "Cloud_DownImage");
    	mCloud_DownImage = getResourceID(name, context);
    	
    	
    	name = CommonUtils.getAttrValue(attrs, "Cloud_InImage");
    	mCloud_InImage = getResourceID(name, context);
    	name = CommonUtils.getAttrValue(attrs, "Cloud_OutImage");
    	mCloud_OutImage = getResourceID(name, context);
    	
     	// The help text background is read here with the cloud images and is served as
     	// HelpBack_Text_BG by getResourceID(ResourceType).
     	name = CommonUtils.getAttrValue(attrs, "HelpBack_TextBG");
    	mHelpBack_TextImage = getResourceID(name, context);
    }
    
    public void tryReadWindowPolicyProperty(Context context, AttributeSet attrs)
    {
    	//窗口的鼠标策略，需要配合云台控制，判断是否移动窗口
    	String name = CommonUtils.getAttrValue(attrs, "Win_MoveFlag");
    	// A plain number such as "2" gives 2; "2.9" is truncated to 2; text that is not a number
    	// gives 0.
    	mMovePolicy = getIntByString(name, 0);
    	
    	//窗口工具栏是否是显示在上方的策略
    	name = CommonUtils.getAttrValue(attrs, "Win_ToolbarPos");
    	// Only a case-insensitive "top" sets mToolbarOnTop to true. Any other value, or no
    	// attribute, sets it false.
    	if(name != null && name.compareToIgnoreCase("top") == 0)//Top
    	{
    		mToolbarOnTop = true;
    	}
    	else //非Top，都在同一侧显示
    	{
    		mToolbarOnTop = false;
    	}
    }
    
    @Override
    public int getWindowMoveFlag()
    {
    	return mMovePolicy;
    }
    
    @Override
    public boolean getToolbarPosFlag()
    {
    	return mToolbarOnTop;
    }
    
    public void tryReadToolbarImageProperty(Context context, AttributeSet attrs)
    {
    	// All six keys are put on every construction, even with value 0, so getBtnImageID can fall
    	// back to them.
    	mBtnimage.put("DH_ImageBtn1_Normal", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Normal"), context));
    	mBtnimage.put("DH_ImageBtn1_Focus",  getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Focus"), context));
    	
    	mBtnimage.put("DH_ImageBtn2_Normal", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Normal"), context));
    	mBtnimage.put("DH_ImageBtn2_Focus",  getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Focus"), context));
    	
    	mBtnimage.put("DH_ImageBtn3_Normal", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Normal"), context));
    	mBtnimage.put("DH_ImageBtn3_Focus",  getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Focus"), context));
    	
    	//Toolbar的按钮设置
    	String name = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_PaddingRight");
    	// If the string names a resource, the literal stays 0 and getImageBtnPaddingRight reads
    	// the resource integer instead. Otherwise the text is parsed, e.g. "4dp" on a 320 dpi
    	// screen gives 8.
    	mIDBtnMarginRight = getResourceID(name, context);
    	if(mIDBtnMarginRight == 0)
    	{
    	    mBtnMarginRight = getIntByString(name, 0);
    	}
    	name = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_Gap");
    	mIDBtnGap = getResourceID(name, context);
    	if(mIDBtnGap == 0)
    	{
        	mBtnGap = getIntByString(name, 0);
    	}
    }
    /**
     * Adds or replaces an entry. getBtnImageID checks the caller's key before the button defaults,
     * so keys added here become selectable by name.
     */
    public void setToolbarImage(String imageKey, int nID)
    {
    	mBtnimage.put(imageKey,  nID);
    }
    
    @Override
    public int getImageBtnPaddingRight()
    {
    	return getInteger(mIDBtnMarginRight, mBtnMarginRight);
    }
    @Override
    public int getTextPaddingLeft()
    {
    	return getInteger(mIDTextMarginLeft, mTextMarginLeft);
    }
    @Override
    public int getImageBtnGap()
    {
    	return getInteger(mIDBtnGap, mBtnGap);
    }
    
    private void tryReadOfflineTextProperty(Context context, AttributeSet attrs)
    {
    	String name = CommonUtils.getAttrValue(attrs, "Offline_Text");
    	// Read last in the constructor; setOfflineText uses it only when non-zero.
    	mOfflineTextString = getResourceID(name, context);
    }
    
    public void tryReadToolbarTextProperty(Context context, AttributeSet attrs)
    {
    	String name = CommonUtils.getAttrValue(attrs, "DH_Text");
    	mIDTextString = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "HelpBack_Text");
    	mHelpBack_Text = getResourceID(name, context);
    	
    	name = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextColor");
    	// When no resource matches, ControlColor decides whether the text is a color; anything it
    	// rejects, or a missing attribute, leaves black.
    	mIDTextColor = getResourceID(name, context);
    	if(mIDTextColor == 0)
    	{
            mTextColor = getColorByString(name, Color.BLACK);
    	}
    	    	
    	name = CommonUtils.getAttrValue(attrs, "DH_Toolbar_Height");
    	mIDToolbarHeight = getResourceID(name, context);
    	if(mIDToolbarHeight == 0)
    	{
        	// A missing or unparsable value keeps the default 22.
        	mToolbarHeight = getIntByString(name, 22);
    	}
    	
    	
    	name = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextSize");
    	mIDTextSize = getResourceID(name, context);
    	if(mIDTextSize == 0)
    	{
        	// For example "10dip" with density 2.0 and scaledDensity 2.0 becomes 20 px, then 10.0
        	// sp.
        	mTextSize   = getFloatByString(name, 8);
    	}
    	//Toolbar 上通道名称文字跑马开关
    	name = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextMarquee");
    	// The default of 1 turns the marquee on when the attribute is missing or not a number;
    	// only values below 1, such as "0", turn it off.
    	isToolbarMarquee = getIntByString(name, 1) > 0? true: false;

    	
    	name = CommonUtils.getAttrValue(attrs, "DH_Text_PaddingLeft");
    	mIDTextMarginLeft = getResourceID(name, context);
    	if(mIDTextMarginLeft == 0)
    	{
        	mTextMarginLeft   = getIntByString(name, 0);
    	}
    }
    
	/**
	 * Because getIdentifier receives no type, the name must carry its own type, such as
	 * "drawable/name". A name with no match gives 0, which every caller treats as "not set".
	 */
	public int getResourceID(String name, Context context) 
	{
		if(name == null)
		{
			return 0;
		}

		return mContext.getResources().getIdentifier(name, null, mContext.getPackageName());
	}
	
	/**
	 * Gives true for "true" in any case or an integer of 1 or more. It gives false for null, "0",
	 * negatives and non-integers such as "1.5" or "yes".
	 */
	public boolean getResourceValue(String name, Context context) 
	{
		if(name == null)
		{
			return false;
		}
		
		if(name.compareToIgnoreCase("true") == 0)
		{
			return true;
		}
		
        try
        {
        	int value = Integer.parseInt(name);
        	if(value < 1)
        	{
        		return false;
        	}
        }
        catch(NumberFormatException ev)
        {
        	return false;
        }
        
        
        return true;
	}
	
	/**
	 * A caller key found in the map wins, even if its stored ID is 0. Otherwise bNormal picks the
	 * normal or focus default key, which the constructor always fills.
	 */
	private int getBtnImageID(String strKey, boolean bNormal, String defaultNormal, String defaultFocus)
	{
    	if(strKey != null && mBtnimage.containsKey(strKey))
    	{
    		return mBtnimage.get(strKey);
    	}
    	else
    	{
    		if(bNormal == true)
    		{
    	    	return mBtnimage.get(defaultNormal);
    		}
    		else
    		{
    	    	return mBtnimage.get(defaultFocus);
    		}
    	}
	}
	
    @Override
    public int getToolbarImageID(int nBtn, String strKey, boolean bNormal)
    {
    	// Buttons 0, 1 and 2 map to DH_ImageBtn1 to 3; any other index returns 0 without touching
    	// the map.
    	if(nBtn == 0)
    	{
			return getBtnImageID(strKey, bNormal, "DH_ImageBtn1_Normal", "DH_ImageBtn1_Focus");
    	}
    	else if(nBtn == 1)
    	{
			return getBtnImageID(strKey, bNormal, "DH_ImageBtn2_Normal", "DH_ImageBtn2_Focus");
    	}
    	else if(nBtn == 2)
    	{
			return getBtnImageID(strKey, bNormal, "DH_ImageBtn3_Normal", "DH_ImageBtn3_Focus");
    	}
 
    	return 0;
    }
    
	/**
	 * Returns the ID cached at construction; enum values without a case here return 0.
	 */
	@Override
	public int getResourceID(ResourceType emType) 
	{
		switch(emType)
		{
		case Reflash_Image:
			return mReflash_Image;
		case Open_Image:
			return mOpen_Image;
        case Replay_Image:
            return mReplay_Image;
        case Lock_Image:
            return mLock_Image;
		case Cloud_InImage:
			return mCloud_InImage;
		case Cloud_OutImage:
			return mCloud_OutImage;
			
		case Cloud_LeftImage:
			return mCloud_LeftImage;
		case Cloud_LeftUpImage:
			return mCloud_LeftUpImage;
		case Cloud_LeftDownImage:
			return mCloud_LeftDownImage;
		case Cloud_RightImage:
			return mCloud_RightImage;
		case Cloud_RightUpImage:
			return mCloud_RightUpImage;
		case Cloud_RightDownImage:
			return mCloud_RightDownImage;
		case Cloud_UpImage:
			return mCloud_UpImage;
		case Cloud_DownImage:
			return mCloud_DownImage;
		case HelpBack_Text_BG:
			return mHelpBack_TextImage;
			
		case BarType_Text:
			return mIDTextString;
		case HelpBack_Text:
			return mHelpBack_Text;
		case Offline_Text:
			return mOfflineTextString;
		default:
			break;
		}
		
		return 0;
	}

	/**
	 * Clearing the resource ID makes the given literal win over any resource named in XML.
	 */
	protected void setToolbarHeight(int height)
	{
    	mIDToolbarHeight = 0;
    	mToolbarHeight = height;
	}
	
    @Override
    public int getToolbarHeight()
    {
    	// getInteger reads the resource integer when the ID is non-zero, else returns the literal.
    	return getInteger(mIDToolbarHeight, mToolbarHeight);
    }

    /**
     * Dispatches to the matching image setter; types without a case, including the text types,
     * change nothing.
     */
    @Override
	public void setControlImage(ResourceType type, View view) 
	{
    	switch(type)
    	{
    	case Reflash_Image:
    		this.setReflashImage(view);
    		break;
    	case Open_Image:
    		this.setOpenImage(view);
    		break;
    	case Replay_Image:
    	    this.setReplayImage(view);
    	    break;
    	case Lock_Image:
    	    this.setLockImage(view);
    	    break;
    	case Cloud_InImage:
    		this.setInImage(view);
    		break;
    	case Cloud_OutImage:
    		this.setOutImage(view);
    		break;
			
    	case Cloud_LeftImage:
    		this.setLeftImage(view);
    		break;
    	case Cloud_LeftUpImage:
    		this.setLeftUpImage(view);
    		break;
    	case Cloud_LeftDownImage:
    		this.setLeftDownImage(view);
    		break;
    	case Cloud_RightImage:
    		this.setRightImage(view);
    		break;
    	case Cloud_RightUpImage:
    		this.setRightUpImage(view);
    		break;
    	case Cloud_RightDownImage:
    		this.setRightDownImage(view);
    		break;
    	case Cloud_UpImage:
    		this.setUpImage(view);
    		break;
    	case Cloud_DownImage:
    		this.setDownImage(view);
    		break;
		default:
			break;
    	}
	}

    /**
     * Only HelpBack_Text is handled; other types are ignored.
     */
    @Override
    public void setControlText(ResourceType type, View view)
    {
        switch (type)
        {
            case HelpBack_Text:
                this.setHelpBack(view);
                break;
            default:
                break;
        }
    }
    
    /**
     * Shared by the padding, gap and height getters.
     */
    private int getInteger(int resID, int valu)
    {
    	if(resID == 0)
    	{
    		return valu;
    	}
    	return mContext.getResources().getInteger(resID);
    }
    
    /**
     * A zero ID returns the parsed or default literal color.
     */
    private int getColor(int resID, int valu)
    {
    	if(resID == 0)
    	{
    		return valu;
    	}
    	return mContext.getResources().getColor(resID);
    }
    
    private float getTextSize(int resID, float valu)
    {
    	if(resID == 0)
    	{
    		return valu;
    	}
    	// A resource dimension arrives in whole pixels and is turned back into the sp that
    	// setToolbarProperty uses.
    	return px2sp(mContext, mContext.getResources().getDimensionPixelSize(resID));
    }
    
    /**
     * TextView.setTextSize(float) takes sp, which is why both paths here produce sp values.
     */
    @Override
    public void setToolbarProperty(TextView view)
    {
        view.setTextSize(getTextSize(mIDTextSize, mTextSize));
        view.setTextColor(getColor(mIDTextColor,  mTextColor));
    }
    
    /**
     * The surface, toolbar and play window backgrounds are delegated to their ControlColor
     * holders.
     */
    @Override
    public void setSurfaceNormalBackground(View view)
    {
    	mSurfaceColor.setNormalBackground(view);
    }
    
    @Override
    public void setSurfaceFocusBackground(View view)
    {
    	mSurfaceColor.setFocusBackground(view);
    }

    @Override
    public void setToolbarFocusBackground(View view)
    {
    	mToolbarColor.setFocusBackground(view);
    }
    
    @Override
    public void setToolbarNormalBackground(View view)
    {
    	mToolbarColor.setNormalBackground(view);
    }

    /**
     * The play window only ever applies its normal background.
     */
    @Override
    public void setPlayWinBackground(View view)
    {
    	mPlayWinColor.setNormalBackground(view);
    }
    
    /**
     * The image setters leave the view's background unchanged when the ID is 0.
     */
    private void setReflashImage(View view)
    {	
    	if(getResourceID(ResourceType.Reflash_Image) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Reflash_Image));
		}
    }
    
    @Override
    public void setOfflineText(TextView textView)
    {
        // With no offline text resource, the view keeps whatever text it already had.
        if(getResourceID(ResourceType.Offline_Text) != 0)
        {
            textView.setText(getResourceID(ResourceType.Offline_Text));
        }
    }
    
    private void setHelpBack(View view)
    {
        // The view must be a TextView or the casts throw. The background is set from
        // HelpBack_Text_BG even when that ID is 0, and setBackgroundResource(0) removes the
        // background.
        if(getResourceID(ResourceType.HelpBack_Text) != 0)
        {
            ((TextView) view).setText(getResourceID(ResourceType.HelpBack_Text));
            ((TextView) view).setBackgroundResource(getResourceID(ResourceType.HelpBack_Text_BG));
        }
    }
    
    private void setReplayImage(View view)
    {
        if(getResourceID(ResourceType.Replay_Image) != 0)
        {
            view.setBackgroundResource(getResourceID(ResourceType.Replay_Image));
        }
    }
    
	private void setLockImage(View view)
	{
		if(getResourceID(ResourceType.Lock_Image) != 0)
		{
			view.setBackgroundResource(getResourceID(ResourceType.Lock_Image));
		}
	}

	private void setOpenImage(View view) 
	{
		if(getResourceID(ResourceType.Open_Image) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Open_Image));
		}
	}
   
	private void setText(TextView textView)
    {
    	// Unlike setOfflineText, this passes the ID without checking it for 0.
    	textView.setText(getResourceID(ResourceType.Offline_Text));
    }
	
	private void setInImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_InImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_InImage));
		}
	}
	
	private void setOutImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_OutImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_OutImage));
		}
	}

	private void setLeftImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_LeftImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftImage));
		}
	}
	
	private void setLeftUpImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_LeftUpImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftUpImage));
		}
	}
	
	private void setLeftDownImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_LeftDownImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftDownImage));
		}
	}
	
	private void setRightImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_RightImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightImage));
		}
	}
	
	private void setRightUpImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_RightUpImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightUpImage));
		}
	}
	
	private void setRightDownImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_RightDownImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightDownImage));
		}
	}	
	private void setUpImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_UpImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_UpImage));
		}
	}
	
	private void setDownImage(View view) 
	{
		if(getResourceID(ResourceType.Cloud_DownImage) != 0)
    	{
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_DownImage));
		}
	}
	
	/**
	 * A plain number such as "9.5" is parsed directly, and any text left unparsable after removing
	 * "sp" returns the default.
	 */
	protected float getFloatByString(String valu, float defaultValu)
	{
		if(valu == null)
		{
			return defaultValu;
		}
		
		// "dip" and "dp" values are scaled to pixels and returned as the sp that gives those
		// pixels, while an "sp" value only loses its suffix. For example, "12sp" gives 12.0.
		if(valu.indexOf("dip") != -1)
		{
			valu = valu.replace("dip", "");
			return px2sp(mContext, dip2px(mContext, Float.valueOf(valu)));
		}
		else if(valu.indexOf("dp") != -1)
		{
			valu = valu.replace("dp", "");
			return px2sp(mContext, dp2px(mContext, Float.valueOf(valu)));
		}
		else if(valu.indexOf("sp") != -1)
		{
			valu = valu.replace("sp", "");
		}
		
		try
		{
			return Float.valueOf(valu);
		}
		catch (NumberFormatException ev)
		{
			return defaultValu;
		}
	} 
	
	/**
	 * Same unit handling as getFloatByString, but it returns pixels. The "dip" path rounds and the
	 * "dp" path truncates: at 240 dpi (density 1.5), "5dip" gives 8 but "5dp" gives 7. Plain
	 * values are truncated ("3.7" gives 3), and "px" is not stripped, so "4px" returns the
	 * default.
	 */
	protected int getIntByString (String valu, int defaultValu)
	{
		if(valu == null)
		{
			return defaultValu;
		}
		
		if(valu.indexOf("dip") != -1)
		{
			valu = valu.replace("dip", "");
			return dip2px(mContext, Float.valueOf(valu));
		}
		else if(valu.indexOf("dp") != -1)
		{
			valu = valu.replace("dp", "");
			return dp2px(mContext, Float.valueOf(valu));
		}
		
		try
		{
			return (int)Float.valueOf(valu).floatValue();
		}
		catch (NumberFormatException ev)
		{
			return defaultValu;
		}
	} 
	
	protected int getColorByString(String valu, int defaultColor)
	{
		// The null check comes first so ControlColor never receives null.
		if(valu != null && ControlColor.isColorValue(valu))
		{
			return ControlColor.getColorValue(valu);
		}
		else
		{
			return defaultColor;
		}
	}

	/**
	 * Scales by densityDpi/160 and truncates; e.g. 10 dp at 480 dpi gives 30 px.
	 */
	public int dp2px(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return (int) px;
	}

   
    /**
     * Uses the density factor and adds 0.5 before the cast, so it rounds to the nearest pixel.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, rounded the same way.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, and the result is not rounded, so sizes keep
     * fractions.
     */
    public float px2sp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * True unless "DH_Toolbar_TextMarquee" parsed below 1.
     */
    @Override
    public boolean isToolbarTextMarquee() 
    {
        return isToolbarMarquee;
    }

}
