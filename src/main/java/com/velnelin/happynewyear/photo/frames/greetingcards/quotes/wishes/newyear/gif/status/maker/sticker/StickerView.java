/*
 * Draws the bitmap of a StickerInfo it holds by reference. setComponentInfo sizes and places the
 * view from it, and setColor writes the tint back into it.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

/** An image sticker: draws the bitmap of its StickerInfo, with its opacity and tint. */
public class StickerView extends MovableSticker {

    public interface StickerEventListener extends MovableSticker.Listener {
    }

    private StickerInfo info;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context) {
        super(context);
    }

    public void setOnStickerListener(StickerEventListener listener) {
        this.listener = listener;
    }

    public void setComponentInfo(StickerInfo info) {
        this.info = info;
        place(info);
        invalidate();
    }

    /** Tints the sticker's bitmap with the colour. */
    public void setColor(int color) {
        // info must have been set by setComponentInfo first.
        info.setStickerColor(color);
        invalidate();
    }

    public boolean getBorderVisbilty() {
        return getBorderVisibility();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (info == null || info.getBitmap() == null) {
            return;
        }
        paint.setAlpha(info.getOpacity());
        paint.setColorFilter(info.getStickerColor() == 0 ? null
                : new PorterDuffColorFilter(info.getStickerColor(), PorterDuff.Mode.SRC_ATOP));
        // A null source rect takes the whole bitmap and scales it to the view's full size.
        canvas.drawBitmap(info.getBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
