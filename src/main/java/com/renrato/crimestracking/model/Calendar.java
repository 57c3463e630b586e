/*
 * Public-field data holder that mixes the integer counts all, crime_case, traffic_case, evidence
 * and missing_doc with string fields describing one pdar record, such as its number, type, date,
 * time, detail and station.
 */
package com.renrato.crimestracking.model;

public class Calendar {

    public int all;
    public int crime_case;
    public int traffic_case;
    public int evidence;
    public int missing_doc;
    public String pdar_no;
    public String pdar_number;

    public String pdar_type;
    public String pdar_caseno;
    public String pdar_date;
    public String pdar_time;
    public String pdar_detail;
    public String pdar_booknum;
    public String pdar_station;
    public String pdar_station_phone;
}
