package com.mm.model;

/**
 * The config struct of a TaskDispatcher command, and the SDK error when it failed.
 */
public class EventResult {
    public Object data;
    public int error;
}
