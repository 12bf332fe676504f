/*
 * Draws a TextInfo copy of its own: a background rect, then centred text. setTextInfo copies the
 * given info, places the view unless asked to keep it, and loads the font; the other setters
 * change the copy and redraw. The shadow offsets live only in this view, not in TextInfo, so
 * copying the info does not carry them.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text sticker: draws its text in the asset font fonts/<name>, in its colour and size (shrunk to
 * fit the width), with a shadow, over its background colour at its background alpha.
 */
public class TextStickerView extends MovableSticker {

    public interface StickerGestureListener extends MovableSticker.Listener {
    }

    private TextInfo info = new TextInfo();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private float leftRightShadow, topBottomShadow;

    public TextStickerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStickerListener(StickerGestureListener listener) {
        this.listener = listener;
    }

    /** Takes a copy of info; with keepPosition the view keeps its place and size. */
    public void setTextInfo(TextInfo info, boolean keepPosition) {
        this.info = new TextInfo(info);
        if (!keepPosition) {
            // Takes placement from the argument, which holds the same values as the copy.
            place(info);
        }
        setTextFont(info.getFontName());
    }

    public void setTextFont(String fontName) {
        info.setFontName(fontName);
        // A new Typeface is loaded from the assets on every call; a null name uses the default
        // face.
        textPaint.setTypeface(fontName == null ? Typeface.DEFAULT
                : Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        invalidate();
    }

    public void setTextColor(int color) {
        info.setTextColor(color);
        invalidate();
    }

    public void setBgColor(int color) {
        info.setBgColor(color);
        invalidate();
    }

    public void setBgAlpha(int alpha) {
        info.setBgAlpha(alpha);
        invalidate();
    }

    public void setTextShadowProg(int progress) {
        info.setShadowProg(progress);
        invalidate();
    }

    public void setLeftRightShadow(float offset) {
        leftRightShadow = offset;
        invalidate();
    }

    public void setTopBottomShadow(float offset) {
        topBottomShadow = offset;
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        int bg = info.getBgColor();
        // bgAlpha replaces the colour's own alpha, so 0 draws no background at all.
        bgPaint.setColor(Color.argb(info.getBgAlpha(), Color.red(bg), Color.green(bg), Color.blue(bg)));
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        String text = info.getText();
        textPaint.setColor(info.getTextColor());
        textPaint.setLetterSpacing(info.getTextSpacing());
        // The size is capped at 80% of the view height.
        textPaint.setTextSize(Math.min(info.getTextSize(), getHeight() * 0.8f));
        float width = textPaint.measureText(text);
        if (width > getWidth() * 0.9f) {
            // Shrinks the text to 90% of the view width. Example: a view 200 px wide allows 180
            // px, so text measuring 300 px at size 60 drops to 60 × 180 / 300 = 36.
            textPaint.setTextSize(textPaint.getTextSize() * getWidth() * 0.9f / width);
        }
        if (info.getShadowProg() > 0) {
            textPaint.setShadowLayer(info.getShadowProg(), leftRightShadow, topBottomShadow, info.getShadowColor());
        } else {
            textPaint.clearShadowLayer();
        }
        // ascent is negative, so this puts the middle of the glyph box on the view's middle.
        // Example: height 100, ascent -40 and descent 10 give baseline 65.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
