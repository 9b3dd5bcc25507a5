package com.sn.babyreport.model;

/**
 * One diaper change of a baby, with its type, consistency and comment as text.
 */
public class DiaperEntry {

    public int babyId;
    public Long timestamp;
    public String diaperType;
    public String consistency;
    public String comment;
    public int status;

}
