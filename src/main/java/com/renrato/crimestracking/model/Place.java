/*
 * Public-field holder for a place: coordinates kept as strings in lat and lng, contact and address
 * details, and province and amphur ids alongside the province and amphur fields.
 */
package com.renrato.crimestracking.model;

public class Place {

    public int id;
    public String code;
    public String name;
    public String lat;
    public String lng;
    public String type;
    public String tel;
    public String address;
    public String province_id;
    public String amphur_id;
    public String opendate;
    public String tag;
    public String province;

    public String amphur;
}
