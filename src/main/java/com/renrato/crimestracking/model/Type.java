/*
 * Plain pairing of an int id with a name string.
 */
package com.renrato.crimestracking.model;

public class Type {

    public int id;
    public String name;
}
