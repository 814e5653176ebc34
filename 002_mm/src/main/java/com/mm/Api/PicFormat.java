package com.mm.Api;

/**
 * Codes 0 to 6 select a picture format. From 2 to 5 the JPEG quality falls as the code rises: 70,
 * 50, 30, then 10.
 */
public class PicFormat
{
	/** 位图.*/
	public static final int	PICFORMAT_BMP			= 0;
	/** JPEG位图 一般用于犬视抓拍*/
	public static final int	PICFORMAT_JPEG		    = 1;
	/** JPEG位图 质量70 一般用于监视*/
	public static final int	PICFORMAT_JPEG_70		= 2;
	/** JPEG20位图 质量50 一般用于监视-曲线图*/
	public static final int	PICFORMAT_JPEG_50	    = 3;//监视使用
	/** JPEG位图 质量30 一般用于回放*/
	public static final int	PICFORMAT_JPEG_30		= 4;
	/** JPEG位图 质量10 一般用于缩略图*/
	public static final int	PICFORMAT_JPEG_10		= 5;//本地录像使用
	
	/** RGB位图.*/
	public static final int	PICFORMAT_BMP24		    = 6;//系统调用保存
}
