package com.solbeDor.ObjectClasses;

import android.graphics.Bitmap;

/**
 * Plain holder for one meme or template of a list: its id, its size as text and its picture.
 */
public class MemeImage {

    private String Id;

    /**
     * Width and height are held as strings and stay null until set, so anything doing arithmetic
     * must parse them first.
     */
    private String Width;

    private String Height;

    private Bitmap ImageBitmap;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public Bitmap getImageBitmap() {
        return ImageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        ImageBitmap = imageBitmap;
    }
}
