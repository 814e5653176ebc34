package com.mm.Api;

import com.google.gson.Gson;

/**
 * A camera for live video straight from a device; the player reads its fields from the JSON.
 */
public class DirectRTCamera extends Camera
{
    public static final String CLASS_NAME = "DirectRTCamera";

    public DirectRTCamera()
    {
        this.className = CLASS_NAME;
    }

    @Override
    public String toJsonString()
    {
        return new Gson().toJson(this, this.getClass());
    }
}
