package com.renrato.crimestracking.model;

/**
 * One slide of the image slider: its id and the address of its image.
 */
public class SliderItem {
    private int id;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
