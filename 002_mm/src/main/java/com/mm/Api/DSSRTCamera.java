package com.mm.Api;

import com.google.gson.Gson;

/**
 * A camera for live video through a DSS platform; the player reads its fields from the JSON.
 */
public class DSSRTCamera extends Camera
{
    public static final String CLASS_NAME = "DSSRTCamera";

    public DSSRTCamera()
    {
        this.className = CLASS_NAME;
    }

    @Override
    public String toJsonString()
    {
        return new Gson().toJson(this, this.getClass());
    }
}
