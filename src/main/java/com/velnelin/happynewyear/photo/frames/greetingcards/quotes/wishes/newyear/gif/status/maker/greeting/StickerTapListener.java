/*
 * Callback through which a touch listener reports a double tap on a sticker index.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting;

public interface StickerTapListener {
    void onStickerDoubleTap(int index);
}
