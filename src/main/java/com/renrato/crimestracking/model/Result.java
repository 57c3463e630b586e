/*
 * Holds a boolean result flag, which defaults to false, with error and message strings.
 */
package com.renrato.crimestracking.model;

public class Result {
    public boolean result;
    public String error;
    public String message;

    public Result() {
    }
}
