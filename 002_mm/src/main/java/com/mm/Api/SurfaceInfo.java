package com.mm.Api;

/**
 * What EventManager keeps of one display surface; it keeps nothing yet.
 */
public class SurfaceInfo
{
}
