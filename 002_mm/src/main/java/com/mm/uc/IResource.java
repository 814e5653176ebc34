/*
 * Supplies the images, sizes and styling that cell-window views apply to themselves.
 * CellWindowRecord uses setPlayWinBackground, setToolbarProperty and getToolbarImageID.
 */
package com.mm.uc;

import android.view.View;
import android.widget.TextView;

public interface IResource {
	/**
	 * Names the items that getResourceID, setControlImage and setControlText take.
	 */
	enum ResourceType {
		Reflash_Image, Open_Image, Lock_Image, Replay_Image, Focus_SurfaceBG, Focus_ToolbarBG, Normal_SurfaceBG, Normal_ToolbarBG,Cloud_InImage,Cloud_OutImage,Cloud_LeftImage,Cloud_LeftUpImage,Cloud_LeftDownImage,Cloud_RightImage,Cloud_RightUpImage,Cloud_RightDownImage,Cloud_UpImage,Cloud_DownImage,HelpBack_Text_BG,BarType_Text,HelpBack_Text,Offline_Text
	}
	/**
	 * CellWindowRecord passes button type 2 and its window's toolbar text as channelName, and uses
	 * isNormal to choose the normal or focus image.
	 */
	int getToolbarImageID(int btnType, String channelName, boolean isNormal);
	int getResourceID(ResourceType type);
	int getToolbarHeight();
	int getImageBtnPaddingRight();
	int getTextPaddingLeft();
	int getImageBtnGap();
	int getWindowMoveFlag();
	boolean getToolbarPosFlag();
	boolean isToolbarTextMarquee();
	void setSurfaceNormalBackground(View view);
	void setSurfaceFocusBackground(View view);
	void setToolbarFocusBackground(View view);
	void setToolbarNormalBackground(View view);
	void setToolbarProperty(TextView textView);
	void setPlayWinBackground(View view);
	void setControlImage(ResourceType type, View v);
	void setControlText(ResourceType type, View v);
	void setOfflineText(TextView textView);
}
