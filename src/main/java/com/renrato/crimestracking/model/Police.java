/*
 * Holds a police entry's id, name, lat, lng and address, all as strings.
 */
package com.renrato.crimestracking.model;

public class Police {

    public String id;
    public String name;
    public String lat;
    public String lng;
    public String address;
}
