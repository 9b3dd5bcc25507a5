package com.sn.babyreport.model;

/**
 * One baby, with name, gender, birth date and picture path; selected is 1 for the baby shown.
 */
public class BabyEntry {

    public int babyId;
    public Long birthDate;
    public String name;
    public String gender;
    public String picture;
    public int selected;

}
