package com.sn.babyreport.model;

/**
 * One bath of a baby, with water temperature and product kept as text.
 */
public class BathEntry {

    public int babyId;
    public Long timestamp;
    public String note;
    public String waterTemp;
    public String product;
    public int status;
}
