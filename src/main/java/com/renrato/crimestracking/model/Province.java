/*
 * Pairs a province_id with its province_name_th string.
 */
package com.renrato.crimestracking.model;

public class Province {
    public String province_id;
    public String province_name_th;
}
