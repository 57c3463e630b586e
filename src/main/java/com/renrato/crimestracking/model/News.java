/*
 * Holds one news item's id, title, subject, img and created_date, all strings.
 */
package com.renrato.crimestracking.model;

public class News {
    public String id;
    public String title;
    public String subject;
    public String img;
    public String created_date;
}
