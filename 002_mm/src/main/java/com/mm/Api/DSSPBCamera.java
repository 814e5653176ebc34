package com.mm.Api;

import com.google.gson.Gson;

/**
 * A camera for playback through a DSS platform; the player reads its fields from the JSON.
 */
public class DSSPBCamera extends Camera
{
    public static final String CLASS_NAME = "DSSPBCamera";

    public DSSPBCamera()
    {
        this.className = CLASS_NAME;
    }

    @Override
    public String toJsonString()
    {
        return new Gson().toJson(this, this.getClass());
    }
}
