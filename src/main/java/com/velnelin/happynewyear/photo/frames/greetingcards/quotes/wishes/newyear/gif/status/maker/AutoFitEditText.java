/*
 * Keeps an editable box's text inside the box by recomputing the text size after every text change
 * and every size change. The size read in the constructor is the ceiling. fitText lays the text
 * out at decreasing sizes until its height fits or the size falls to a third of that ceiling.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText that shrinks its text, down to a third of its starting size, to fit its box. */
public class AutoFitEditText extends AppCompatEditText {

    /**
     * Captured once from the XML or theme, so the setTextSize calls made by fitText never raise
     * the ceiling.
     */
    private final float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // maxTextSize is 0 while the constructor's super call sets the first text.
        if (width <= 0 || height <= 0 || maxTextSize == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // The loop steps down 2 px at a time. Starting at 60 px it tries 60, 58, and so on down to
        // 22; if 22 still does not fit, size becomes 20, the loop ends, and 20 is applied without
        // being measured.
        while (size > maxTextSize / 3) {
            paint.setTextSize(size);
            // Measures with a copy of the paint, so trying sizes does not touch the view's own
            // paint before the final size is set.
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 2;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
