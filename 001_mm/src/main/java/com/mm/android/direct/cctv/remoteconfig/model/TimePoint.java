package com.mm.android.direct.cctv.remoteconfig.model;

/**
 * One time of day (hour, minute, second) of a detection period.
 */
public class TimePoint
{
    private int hour;
    private int minute;
    private int second;
    
    public TimePoint(int hour, int minute, int second)
    {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
    
    /**
     * Seconds since midnight, for example 08:30:15 gives 30615.
     */
    public int toSeconds()
    {
        return hour * 3600 + minute * 60 + second;
    }
}
