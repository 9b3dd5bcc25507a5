package com.sn.babyreport.model;

/**
 * One feeding record of a baby; feedType and amount are stored as integers.
 */
public class FeedEntry {

    public int babyId;
    public Long timestamp;
    public int feedType;
    public int amount;
}
