/*
 * Holds the name and type that loadCategories parses from each JSON array entry, with plain
 * getters and setters.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model;

public class FrameItem {

    private String name;
    private String type;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
