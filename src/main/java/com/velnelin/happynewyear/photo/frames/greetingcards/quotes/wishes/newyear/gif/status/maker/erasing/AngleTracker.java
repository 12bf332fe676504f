/*
 * Adds no fields to PointF, so a tracker is just an x, y pair. getAngle measures the signed angle
 * between two such vectors from their cross and dot products.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.graphics.PointF;

/**
 * A vector in view pixels, such as the span between two fingers, and the angle between two of
 * them.
 */
public class AngleTracker extends PointF {

    /**
     * The angle in degrees, from -180 to 180, that turns the direction of from onto that of to;
     * positive is clockwise on screen.
     */
    public static float getAngle(PointF from, PointF to) {
        // atan2(cross, dot) gives the signed angle. For from (1, 0) and to (0, 1): cross 1, dot 0,
        // so 90 degrees, which is clockwise because screen y grows downward.
        return (float) Math.toDegrees(Math.atan2(from.x * to.y - from.y * to.x, from.x * to.x + from.y * to.y));
    }
}
