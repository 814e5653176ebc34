package com.mm.Api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:工厂类方法
 */
public class CameraFactory
{
    /**
     * Returns null when the text is not valid JSON, lacks a "className" string or names no known
     * camera class.
     */
    public static Camera getCameraByJson(String jsonStr)
    {
        Camera camera = null;
        Class<?> tmpClass = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String className = jsonObject.getString("className");
            // Names are matched exactly and case-sensitively. Only CloudCamera uses its constant,
            // so renaming another subclass means updating its literal here.
            if(className.equals("RTSPCamera"))
            {
                tmpClass = RTSPCamera.class;
            }
            else if(className.equals("FileCamera"))
            {
                tmpClass = FileCamera.class;
            }
            else if(className.equals("DirectPBCamera"))
            {
                tmpClass = DirectPBCamera.class;
            }
            else if(className.equals("DirectRTCamera"))
            {
                tmpClass = DirectRTCamera.class;
            }
            else if(className.equals("DSSPBCamera"))
            {
                tmpClass = DSSPBCamera.class;
            }
            else if(className.equals("DSSRTCamera"))
            {
                tmpClass = DSSRTCamera.class;
            }
            else if(className.equals(CloudCamera.CLASS_NAME))
            {
                tmpClass = CloudCamera.class;
            }
        }
        catch (JSONException e)
        {
            return null;
        }
        if(tmpClass == null)
        {
            return null;
        }
        // Gson fills fields by name from the whole JSON. CloudCamera has no no-arg constructor, so
        // its constructors never run here.
        Gson gson = new Gson();
        camera = (Camera)gson.fromJson(jsonStr, tmpClass);
        return camera;
    }

}
