package com.sn.babyreport.model;

/**
 * One feeding, diaper change or bath of a baby (a row of Activities); actType tells which.
 */
public class ActivityEntry {

    public int id;
    public Long timestamp;
    public int actType;
    public int babyId;
}
