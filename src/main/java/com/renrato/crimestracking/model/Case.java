/*
 * Public-field holder for one crimes record: string details such as case number, suspect, date,
 * time, section, station and status, plus the integer counts all, tc and cc.
 */
package com.renrato.crimestracking.model;

public class Case {

    public String crimes_ccid;
    public String crimes_update_date;

    public String crimes_case;

    public int all;
    public int tc;
    public int cc;
    public String crimes_caseno;
    public String crimes_suspect;
    public String crimes_date;
    public String crimes_time;
    public String crimes_section;
    public String crimes_station;
    public String crimes_station_phone;
    public String crimes_status;
}
