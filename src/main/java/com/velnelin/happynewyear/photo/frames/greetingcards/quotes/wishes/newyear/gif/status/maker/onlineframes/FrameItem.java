/*
 * Holds one frame catalogue entry in four string fields. The second group of getters reads the
 * same fields under the catalogue's own names, so setting title also changes what getType returns,
 * and likewise for subtitle, label and description.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

public class FrameItem {
    /**
     * The fields are public, so callers can set them directly as well as through the setters, and
     * the named getters see either kind of write.
     */
    public String description;
    public String label;
    public String subtitle;
    public String title;

    public String getLabel() {
        return this.label;
    }

    public void setPlaceholder(String placeholder) {
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The catalogue's "type", stored as title. */
    public String getType() {
        return this.title;
    }

    /** The catalogue's "zipname", stored as subtitle. */
    public String getZipName() {
        return this.subtitle;
    }

    /** The catalogue's "thumb", stored as label. */
    public String getThumb() {
        return this.label;
    }

    /** The catalogue's "url", stored as description. */
    public String getUrl() {
        return this.description;
    }
}
