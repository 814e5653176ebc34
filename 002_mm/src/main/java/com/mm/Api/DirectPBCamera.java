package com.mm.Api;

import com.google.gson.Gson;

/**
 * A camera for playback straight from a device; the player reads its fields from the JSON.
 */
public class DirectPBCamera extends Camera
{
    public static final String CLASS_NAME = "DirectPBCamera";

    public DirectPBCamera()
    {
        this.className = CLASS_NAME;
    }

    @Override
    public String toJsonString()
    {
        return new Gson().toJson(this, this.getClass());
    }
}
