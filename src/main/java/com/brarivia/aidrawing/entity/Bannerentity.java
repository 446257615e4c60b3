/*
 * Immutable pair of int values, image and imagetext, fixed at construction.
 */
package com.brarivia.aidrawing.entity;

public class Bannerentity {
    private int image;
    private int imagetext;

    public Bannerentity(int image, int imagetext) {
        this.image = image;
        this.imagetext = imagetext;
    }

    public int getImage() {
        return image;
    }

    public int getImagetext() {
        return imagetext;
    }
}
