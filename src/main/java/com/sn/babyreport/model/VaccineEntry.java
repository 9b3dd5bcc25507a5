package com.sn.babyreport.model;

/**
 * One vaccine of a baby, with its name and a note.
 */
public class VaccineEntry {

    public int id;
    public Long timestamp;
    public String name;
    public String note;
    public int babyId;

}
