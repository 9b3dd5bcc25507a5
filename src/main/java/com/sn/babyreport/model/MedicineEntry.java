package com.sn.babyreport.model;

/**
 * One medicine dose given to a baby, with name and dose as text.
 */
public class MedicineEntry {

    public int babyId;
    public Long timestamp;
    public String name;
    public String dose;
    public int status;

}
