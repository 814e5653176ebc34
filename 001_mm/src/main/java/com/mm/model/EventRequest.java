package com.mm.model;

/**
 * A config command (name) on one channel, run by TaskDispatcher.
 */
public class EventRequest {
    public int channel;
    public String name;
}
