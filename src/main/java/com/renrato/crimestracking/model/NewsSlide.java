/*
 * Holds an int id with name and detail strings, which start null.
 */
package com.renrato.crimestracking.model;

public class NewsSlide {
    public int id;
    public String name;
    public String detail;

    public NewsSlide() {
    }
}
