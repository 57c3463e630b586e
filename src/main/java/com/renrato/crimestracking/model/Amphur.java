/*
 * Plain record tying an amphur_id and amphur_name to a province_id, all strings.
 */
package com.renrato.crimestracking.model;

public class Amphur {
    public String amphur_id;
    public String amphur_name;
    public String province_id;
}
