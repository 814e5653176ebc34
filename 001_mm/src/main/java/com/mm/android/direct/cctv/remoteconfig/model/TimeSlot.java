package com.mm.android.direct.cctv.remoteconfig.model;

/**
 * One enabled detection period of a day, from start to end (both inclusive).
 */
public class TimeSlot
{
    private TimePoint start;
    private TimePoint end;
    
    public TimeSlot(TimePoint start, TimePoint end)
    {
        this.start = start;
        this.end = end;
    }
    
    public TimePoint getStart()
    {
        return start;
    }
    
    public TimePoint getEnd()
    {
        return end;
    }
}
