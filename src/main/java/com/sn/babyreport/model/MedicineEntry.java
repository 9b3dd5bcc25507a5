package com.sn.babyreport.model;

/**
 * One medicine given to a baby, with name, dose and note as text.
 */
public class MedicineEntry {

    public int id;
    public Long timestamp;
    public String dose;
    public String name;
    public String note;
    public int babyId;
}
