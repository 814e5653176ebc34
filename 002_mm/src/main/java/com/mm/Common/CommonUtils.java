/*
 * Loads strings and bitmaps for a Context, reads attribute values from an AttributeSet, finds
 * resource IDs by name and converts dp to pixels. Bitmaps looked up by name come from ImagePool
 * when bUseImagePool is set. Otherwise tryLoadBitmap first decodes a file from an assets folder
 * beside the app's files directory, then falls back to the packaged assets. That folder path is
 * computed once and cached in a static field. Resource IDs are found either through
 * Resources.getIdentifier or by reflection over the nested classes of a package's R class.
 */
package com.mm.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CommonUtils{
	static boolean bUseImagePool = false;
	
	/**
	 * Filled on the first call to getAssetFilePath and never reset, so later calls ignore their
	 * Context.
	 */
	static String strAsserPath = null;

	protected static String getAssetFilePath(Context context) {

		if (strAsserPath != null)
			return strAsserPath;

		strAsserPath = context.getFilesDir().getAbsolutePath();
		// This takes the parent of the files directory and appends assets/, so /x/app/files
		// becomes /x/app/assets/.
		strAsserPath = strAsserPath.substring(0,
				strAsserPath.lastIndexOf("/") + 1);
		strAsserPath += "assets/";

		return strAsserPath;

	}


	/**
	 * Returns the index of the first attribute whose name matches exactly, or -1 if none does. A
	 * null set, as a view made in code has, holds none.
	 */
	static private int getAttrPosByName(AttributeSet attrs, String name) 
   	{
   		int nCount = attrs == null ? 0 : attrs.getAttributeCount();
   		for ( int i = 0; i < nCount; i ++ )
   		{
   			if ( name.equals( attrs.getAttributeName( i ) ) )
   				return i;
   		}
   		return -1;
	}



   static private Bitmap loadBitmapInPathFile(String path, String name)
   	{
   	    // No separator is inserted, so path must end with a slash, as getAssetFilePath's result
   	    // does. decodeFile gives null for a missing or undecodable file.
   	    return BitmapFactory.decodeFile(path+name);
   	}



   private static Bitmap LoadBitmapInAssetsFile(Context context,String name) {
        InputStream io = null;

        try {
            io = context.getAssets().open(name);
        } catch (IOException e) {

            e.printStackTrace();
        }

        // A failed open leaves io null, which is reported as a null bitmap.
        if(io == null)
        {
        	return null;
        }

        Bitmap bmp  = BitmapFactory.decodeStream(io);
        try {
            io.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        
        return bmp;

    }

    protected static Bitmap tryLoadBitmap(Context context,String name)
   	{
   		// A file in the folder takes precedence over a packaged asset of the same name.
   		Bitmap bmp      = loadBitmapInPathFile(getAssetFilePath(context), name);

   	   if(bmp == null)
           bmp = LoadBitmapInAssetsFile(context, name);

   		return bmp;
   	}
   
   static public String loadString(Context context,int resourceID)
   {
   		if(context.getResources() == null)
    		return null;
   		
    	// ID 0 is never a valid resource, so an empty string is returned instead of doing a
    	// lookup.
    	if(resourceID == 0)
   		return "";
   		
     	return context.getResources().getString(resourceID);

  	}
 
  	//Get the bitmap of a specific bitmap ,input is the resource id of this bitmap
  	static public Bitmap loadBitmap(Context context, int resourceID) {
	    
	    if(context == null || context.getResources() == null)
	    	return null;

	    if(resourceID == 0)
			return null;

	    // The ID must name a bitmap drawable, since any other drawable type fails this cast.
	    BitmapDrawable drw = (BitmapDrawable) context.getResources().getDrawable(resourceID);

	    if(drw == null)
			return null;

	    return drw.getBitmap();
  	}
 	

   public static Bitmap loadBitmap(Context context, String name)
   {
   	   if(name == null)
   		   return null;
   	   
	   if(bUseImagePool)
		   return ImagePool.getInstance().loadBitmap(context, name);
	   else
		   return tryLoadBitmap( context,  name);
   }
   
   public static int getResourceID(String name, Context context) {

       if(name == null || context == null)
           return 0;

       // With a null type, name must carry its type, as in "drawable/icon". getIdentifier gives 0
       // when nothing matches.
       return context.getResources().getIdentifier(name, null, context.getPackageName());
   }
    
   public static String getAttrValue( AttributeSet attrs, String name )
   {
   		int nPos = getAttrPosByName( attrs, name );
   		
   		// -1 covers both an absent attribute and a null set.
   		if ( nPos == -1 )
   		    return null;
   		    
   		return attrs.getAttributeValue( nPos );
   }
   
   public static String checkAtrriValueByPNG(String name)
   {   
   		if ( name == null )
   			return null;
   			
   		String lowerName = name.toLowerCase(Locale.US);
	    // The match is case-insensitive and can be anywhere in the name, so "Icon.PNG" is kept as
	    // is and "icon" becomes "icon.png".
	    if ( lowerName.indexOf( ".png" ) == -1 )
	        return name + ".png";
	    
	   return name;
   }

	public static int[] getResourseIdArrayByName(String packageName,
			String className, String name) {
		Class r = null;
		int[] id = null;
		try {
			r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like pkg.R$drawable, so the part after the $ is compared
				// with className, for example "drawable".
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			// id stays null when the class or field is missing or any caught exception occurs.
			if (desireClass != null)
				id = (int[]) desireClass.getField(name).get(desireClass);

		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		}

		return id;
	}

  static public  int getResourseIdByName(String packageName,
			String className, String name) {
		Class<?> r = null;
		int id = 0;
		try {
			r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class <?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			// id stays 0, which is never a valid resource, when the lookup fails.
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);

		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		}

		return id;
	}
    	
   public static int dp2Px(Context context, float dpValue){
       final float scale = context.getResources().getDisplayMetrics().density;
       // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
       // gives 5.
       return (int) (dpValue * scale + 0.5f);
   }    	
}
