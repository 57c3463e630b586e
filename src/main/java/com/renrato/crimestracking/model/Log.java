/*
 * Holds one log entry: an int id with string date, status, type, crimes id and idcard.
 */
package com.renrato.crimestracking.model;

public class Log {

    public int id;
    public String log_date;
    public String status_magenta;
    public String crimes_type;
    public String crimes_id;
    public String idcard;
}
