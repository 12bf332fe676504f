/*
 * Extends StickerBounds so StickerView can place itself from the same object it draws. StickerView
 * reads bitmap, opacity and stickerColor on every draw, so changes show at the next redraw; a null
 * bitmap draws nothing.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import android.graphics.Bitmap;

/** The data of an image sticker: where it sits, its size, its bitmap and how it is drawn. */
public class StickerInfo extends StickerBounds {
    private Bitmap bitmap;
    /** 0 to 255. */
    private int opacity = 255;
    /** A tint colour; 0 draws the bitmap as it is. */
    private int stickerColor;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResName(String resName) {
    }

    public void setResPath(String resPath) {
    }

    public void setColorType(String colorType) {
    }

    public void setType(String type) {
    }

    public void setText(String text) {
    }

    public void setXyPosition(String xyPosition) {
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getStickerColor() {
        return stickerColor;
    }

    public void setStickerColor(int stickerColor) {
        this.stickerColor = stickerColor;
    }
}
