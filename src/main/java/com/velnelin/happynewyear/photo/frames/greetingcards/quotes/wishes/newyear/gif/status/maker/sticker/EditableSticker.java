/*
 * Adds to StickerView a lock, a centring helper and a clamp on drags. MovableSticker calls moveTo
 * while one finger drags, so the clamp applies only to drags, not to setCenter or place. report
 * forwards every event to the base listener first. If that listener also implements
 * EditableStickerListener, it then calls the matching _Word method.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import android.content.Context;
import android.view.View;

/**
 * An image sticker that the editor can lock (no touch, no controls) while its text panel is open,
 * and that stays inside its parent when moved. Its listener also hears the _Word variants.
 */
public class EditableSticker extends StickerView {

    /**
     * Implemented beside MovableSticker.Listener on the same object; it has no counterpart for the
     * edit control.
     */
    public interface EditableStickerListener {
        void onTouchDown_Word(View view);
        void onTouchMove_Word(View view);
        void onTouchUp_Word(View view);
        void onScaleDown_Word(View view);
        void onScaleMove_Word(View view);
        void onScaleUp_Word(View view);
        void onRotateDown_Word(View view);
        void onRotateMove_Word(View view);
        void onRotateUp_Word(View view);
        void onDelete_Word(View view);
    }

    private int parentWidth, parentHeight;

    public EditableSticker(Context context) {
        super(context);
    }

    /** Moves the sticker's centre to (x, y) of its parent. */
    public void setCenter(float x, float y) {
        // Goes through setX and setY, so the parent-size clamp in moveTo does not apply; before
        // layout the width and height are 0, so the top left lands on the point.
        setX(x - getWidth() / 2f);
        setY(y - getHeight() / 2f);
    }

    /** The parent's size; the sticker's centre is kept inside it. 0 sets no limit. */
    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** Unlocking (true) also brings back the controls that locking hid. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        // false leaves controlsVisible as it is.
        controlsVisible |= enabled;
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    @Override
    void moveTo(float translationX, float translationY) {
        float centreX = getLeft() + getWidth() / 2f;
        float centreY = getTop() + getHeight() / 2f;
        if (parentWidth > 0) {
            // Keeps centre plus translation within 0 to parentWidth. Example: left 100, width 50
            // and parentWidth 300 give centre 125 and an allowed translation of -125 to 175.
            translationX = Math.max(-centreX, Math.min(parentWidth - centreX, translationX));
        }
        if (parentHeight > 0) {
            translationY = Math.max(-centreY, Math.min(parentHeight - centreY, translationY));
        }
        super.moveTo(translationX, translationY);
    }

    @Override
    protected void report(int event) {
        super.report(event);
        if (!(listener instanceof EditableStickerListener)) {
            return;
        }
        EditableStickerListener words = (EditableStickerListener) listener;
        switch (event) {
            case TOUCH_DOWN: words.onTouchDown_Word(this); break;
            case TOUCH_MOVE: words.onTouchMove_Word(this); break;
            case TOUCH_UP: words.onTouchUp_Word(this); break;
            case SCALE_DOWN: words.onScaleDown_Word(this); break;
            case SCALE_MOVE: words.onScaleMove_Word(this); break;
            case SCALE_UP: words.onScaleUp_Word(this); break;
            case ROTATE_DOWN: words.onRotateDown_Word(this); break;
            case ROTATE_MOVE: words.onRotateMove_Word(this); break;
            case ROTATE_UP: words.onRotateUp_Word(this); break;
            case DELETE: words.onDelete_Word(this); break;
        }
    }
}
