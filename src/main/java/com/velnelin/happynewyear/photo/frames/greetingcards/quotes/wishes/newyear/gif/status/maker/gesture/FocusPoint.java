/*
 * A PointF that a gesture detector reuses for focus movement; accumulate adds a step to a running
 * total in place.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.gesture;

import android.graphics.PointF;

/**
 * A gesture's focus point, or how far it has moved.
 */
public class FocusPoint extends PointF {

    /** Adds step to total. */
    public static void accumulate(PointF total, PointF step) {
        total.offset(step.x, step.y);
    }
}
