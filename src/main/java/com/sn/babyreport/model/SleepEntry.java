package com.sn.babyreport.model;

/**
 * One sleep of a baby between startTime and endTime, with a quality rating.
 */
public class SleepEntry {

    public int babyId;
    public Long startTime;
    public Long endTime;
    public int quality;
}
