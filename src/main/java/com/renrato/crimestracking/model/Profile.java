/*
 * Public-field record of a user account with identity, contact, token, score, status and audit
 * fields; id is the only int field.
 */
package com.renrato.crimestracking.model;

import java.io.Serializable;

/**
 * Serializable, so the whole object can go through Java serialization; every field is a String or
 * an int, and no serialVersionUID is declared.
 */
public class Profile implements Serializable {
    public String updated_by;
    public String created_by;
    public int id;
    public String group_id;
    public String name;
    public String username;
    public String email;
    public String tel ;
    public String image;
    public String token;
    public String score;
    public String created_at;
    public String updated_at;
    public String code;
    public String deleted_at;
    public String status;
    public String remember_token;
    public String deleted_by;
    public String shop_id;
    public String type;
    public String current_location;

    public Profile() {
    }
}
