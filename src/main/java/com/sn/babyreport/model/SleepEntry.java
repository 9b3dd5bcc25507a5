package com.sn.babyreport.model;

/**
 * One sleep of a baby between startTime and endTime.
 */
public class SleepEntry {

    public int id;
    public Long startTime;
    public Long endTime;
    public int babyId;
}
