/*
 * Each new instance puts a TransformTouchListener on itself and overwrites both static fields.
 * They therefore name the most recently created view, and nothing here clears them.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cut-out on BgChanger's picture: an image view that one finger moves and two fingers scale.
 * The newest one is published in currentView (the cut-out on screen, which enables Edit) and
 * imageView (whose BitmapDrawable the eraser edits).
 */
public class TouchDrawView extends AppCompatImageView {
    @SuppressLint("StaticFieldLeak")
    public static TouchDrawView currentView;
    @SuppressLint("StaticFieldLeak")
    public static ImageView imageView;

    public TouchDrawView(Context context) {
        super(context);
        setOnTouchListener(new TransformTouchListener());
        // Both statics hold the same instance, typed as TouchDrawView and as ImageView. Any
        // earlier instance stays on screen but is no longer referenced here.
        currentView = this;
        imageView = this;
    }
}
