package com.mm.Api;

/**
 * A play or file time as the player reports it, in seconds; seek takes it back through
 * toSeconds.
 */
public class Time
{
    long mSeconds;

    public Time(long seconds)
    {
        mSeconds = seconds;
    }

    public long toSeconds()
    {
        return mSeconds;
    }
}
