/*
 * The background is a StateListDrawable of two oval ShapeDrawables, rebuilt whenever a colour
 * setter runs. The constructor's build shows the defaults, dark grey and black when pressed, until
 * setColorNormal or setColorPressed is called. The text is white.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A round button filled with its normal colour, and with its pressed colour while pressed. */
public class FloatingActionButton extends AppCompatButton {

    /**
     * The attributes and default style that the editors read this button's colours from; none
     * are set, so the colours fall back to the editors' defaults.
     */
    public static AttributeSet styleAttrs;
    public static int styleRes;

    private int colorNormal = Color.DKGRAY;
    private int colorPressed = Color.BLACK;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        updateBackground();
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come first, because StateListDrawable uses the first entry that
        // matches and the empty state set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, oval(colorPressed));
        background.addState(new int[]{}, oval(colorNormal));
        setBackground(background);
    }

    private static ShapeDrawable oval(int color) {
        // The oval fills the button's bounds, so a button that is not square shows an ellipse.
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(color);
        return oval;
    }
}
