package com.sn.babyreport.model;

/**
 * One doctor visit of a baby, with the doctor's name, the weight and height measured and a note.
 */
public class DoctorVisitEntry {

    public int id;
    public Long timestamp;
    public float height;
    public float weight;
    public String note;
    public int babyId;
    public String name;

}
