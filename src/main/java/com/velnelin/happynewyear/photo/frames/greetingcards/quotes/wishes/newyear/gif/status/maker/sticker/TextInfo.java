/*
 * Holds what a text sticker draws, on top of the placement fields of StickerBounds.
 * TextStickerView copies it through the copy constructor and then changes only its own copy, so an
 * editor can keep filling one instance. Text size and shadow radius are pixels; textSpacing is
 * passed to Paint.setLetterSpacing, which measures in ems.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

/**
 * The data of a text sticker. The editors reuse one TextInfo for every new text, so a
 * TextStickerView keeps a copy of its own.
 */
public class TextInfo extends StickerBounds {
    /**
     * Starts empty rather than null, since the text is measured and drawn as it is.
     */
    private String text = "";
    private String fontName;
    /**
     * textColor and shadowColor are ARGB ints; bgColor gives only the red, green and blue, since
     * the alpha comes from bgAlpha.
     */
    private int textColor, textSize, bgColor, bgAlpha, shadowColor, shadowProg;
    /**
     * In ems; 0 leaves normal spacing.
     */
    private float textSpacing;

    public TextInfo() {
    }

    /** A copy of other. */
    public TextInfo(TextInfo other) {
        // Copies the placement fields, then each field below that has a getter.
        super(other);
        text = other.text;
        fontName = other.fontName;
        textColor = other.textColor;
        textSize = other.textSize;
        bgColor = other.bgColor;
        bgAlpha = other.bgAlpha;
        shadowColor = other.shadowColor;
        shadowProg = other.shadowProg;
        textSpacing = other.textSpacing;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /** 0 (no background) to 255. */
    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /** The shadow's blur radius in pixels; 0 draws no shadow. */
    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public void setShadowRadius(String shadowRadius) {
    }

    public void setBgDrawable(String bgDrawable) {
    }

    public void setBorderColor(int borderColor) {
    }

    public void setTextCurve(String textCurve) {
    }

    public float getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(float textSpacing) {
        this.textSpacing = textSpacing;
    }

    public void setBackgroundPath(String backgroundPath) {
    }
}
