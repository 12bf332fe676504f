/*
 * A plain holder of four strings with getters and setters, one per promotion entry. The fields
 * start null and nothing here checks them, so code reading the name or links must allow for a
 * missing value.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.exit_adds;

/**
 * One entry of the promotion JSON: the app's number, name, icon link and store link.
 */
public class ExitAdItem {

    /**
     * The app number is kept as text, exactly as given, and is never parsed as a number here.
     */
    private String appNumber;
    private String appName;
    private String iconLink;
    private String playStoreLink;

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }
}
