/*
 * A plain holder of two strings for a category row; both stay null until set.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model;

/**
 * One row of a category page: name is the row key in the catalogue, text its tool name.
 */
public class CategoryModel {

    private String name;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
