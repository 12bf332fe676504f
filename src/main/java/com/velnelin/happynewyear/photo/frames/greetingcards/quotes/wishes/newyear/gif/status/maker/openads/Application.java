/*
 * Starts app-open ad handling when the process starts; the Openads constructor registers the
 * instance by itself.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads;

import androidx.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        new Openads(this);
    }
}
