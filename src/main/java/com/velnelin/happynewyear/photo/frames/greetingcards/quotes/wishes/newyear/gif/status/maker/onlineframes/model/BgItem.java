/*
 * Carries nine String values (url, title, id, path, group, type, shape, thumb and zipName), each
 * with a getter that returns the stored value and a setter that replaces it. Setters do no
 * checking, so null, empty or duplicate values are stored as given. The fields are independent, so
 * callers may fill and read them in any order.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model;

/**
 * Fields are public, so they can be read or written directly as well as through the accessors;
 * each is null until set.
 */
public class BgItem {


    /**
     * Fields have no defaults and no normalisation, so reading a field directly gives the same
     * value as its getter.
     */
    public String url;
    public String title;
    public String id;
    public String path;
    public String group;
    public String type;
    public String shape;
    public String thumb;
    public String zipName;

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
    }


    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getGroup() {
        return group;
    }

    public String getPath() {
        return path;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }
}
