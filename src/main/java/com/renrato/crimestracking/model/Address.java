/*
 * Holds a single name string; the no-argument constructor leaves it null.
 */
package com.renrato.crimestracking.model;

public class Address {
    public String name;

    public Address() {
    }

}
