/*
 * Turns a JSON string back into a concrete Camera in two passes. First org.json parses the text
 * only to read "className", and the name is mapped to one of seven classes. Then Gson parses the
 * whole text again into that class. Bad JSON, a missing name or an unknown name yields null.
 */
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
        Class<?> cameraClass = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws JSONException when the key is missing, and the catch below turns
            // that into a null result instead of an error.
            String className = jsonObject.getString("className");
            if(className.equals("RTSPCamera"))
            {
                cameraClass = RTSPCamera.class;
            }
            else if(className.equals("FileCamera"))
            {
                cameraClass = FileCamera.class;
            }
            else if(className.equals("DirectPBCamera"))
            {
                cameraClass = DirectPBCamera.class;
            }
            else if(className.equals("DirectRTCamera"))
            {
                cameraClass = DirectRTCamera.class;
            }
            else if(className.equals("DSSPBCamera"))
            {
                cameraClass = DSSPBCamera.class;
            }
            else if(className.equals("DSSRTCamera"))
            {
                cameraClass = DSSRTCamera.class;
            }
            else if(className.equals(CloudCamera.CLASS_NAME))
            {
                cameraClass = CloudCamera.class;
            }
        }
        catch (JSONException e)
        {
            return null;
        }
        // An unrecognised name reaches here with cameraClass still null; for example
        // "className":"Foo" falls through every branch.
        if(cameraClass == null)
        {
            return null;
        }
        Gson gson = new Gson();
        // A JsonSyntaxException thrown by Gson at this step is not caught here and reaches the
        // caller.
        return (Camera)gson.fromJson(jsonStr, cameraClass);
    }

}
