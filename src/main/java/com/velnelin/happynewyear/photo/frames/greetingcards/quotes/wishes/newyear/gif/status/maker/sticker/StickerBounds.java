/*
 * A mutable record of a sticker's placement that MovableSticker.place applies: position and size
 * as ints in the parent's pixels, and rotation in degrees. StickerInfo and TextInfo extend it, and
 * the copy constructor lets TextInfo copy these fields.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

/** Where a sticker sits in its parent, its size and its rotation. */
public class StickerBounds {
    private int posX, posY, width, height;
    private float rotation;

    public StickerBounds() {
    }

    /**
     * Copies the five placement fields; subclasses copy their own.
     */
    StickerBounds(StickerBounds other) {
        posX = other.posX;
        posY = other.posY;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
