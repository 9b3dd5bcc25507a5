package com.sn.babyreport.model;

/**
 * One weight and height measurement of a baby, with a note and a label.
 */
public class GrowthEntry {

    public int babyId;
    public Long timestamp;
    public float weight;
    public float height;
    public String note;
    public int status;
    public String label;

}
