package com.mm.Api;

import com.google.gson.Gson;

/**
 * A camera for a recorded file played back; the player reads its fields from the JSON.
 */
public class FileCamera extends Camera
{
    public static final String CLASS_NAME = "FileCamera";

    public FileCamera()
    {
        this.className = CLASS_NAME;
    }

    @Override
    public String toJsonString()
    {
        return new Gson().toJson(this, this.getClass());
    }
}
