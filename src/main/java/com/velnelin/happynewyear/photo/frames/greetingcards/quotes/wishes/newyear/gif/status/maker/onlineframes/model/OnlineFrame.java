/*
 * A plain holder filled from one catalogue entry, with id, name and the thumb and url image
 * addresses; each field stays null until its setter runs.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model;

/**
 * One downloadable frame or card of the catalogue: url is the full image, thumb its preview.
 */
public class OnlineFrame {

    private String id;
    private String name;
    private String thumb;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
