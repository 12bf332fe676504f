package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads;

import b.m.b_2;

public class Application extends b_2 {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registers itself for activity and process lifecycle callbacks in its constructor, so no
        // reference needs keeping.
        new Openads(this);
    }
}
