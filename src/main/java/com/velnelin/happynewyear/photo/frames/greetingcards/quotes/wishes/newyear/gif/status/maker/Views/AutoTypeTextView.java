/*
 * Reveals a text one character at a time on the main thread. animateText resets the state and
 * schedules typeNext, which shows one more character and reschedules itself until the whole text
 * is visible. Removing pending callbacks in animateText and on detach keeps at most one typing run
 * per view.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that types its text one character every typing-speed milliseconds.
 */
public class AutoTypeTextView extends AppCompatTextView {

    /** Types the text from the first character on. */
    public static final int TYPING_MODE = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int typingSpeed = 100;
    private CharSequence fullText = "";
    private int typed;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            // typed counts the characters shown; the first run shows one character after a full
            // typingSpeed delay.
            typed++;
            setText(fullText.subSequence(0, typed));
            if (typed < fullText.length()) {
                // The delay is read on every post, so a new speed set mid-run applies from the
                // next character.
                handler.postDelayed(this, typingSpeed);
            }
        }
    };

    public AutoTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypingSpeed(int millis) {
        typingSpeed = millis;
    }

    public void animateText(CharSequence text, int mode) {
        // Cancels a run still typing the previous text, so two texts never interleave.
        handler.removeCallbacks(typeNext);
        fullText = text;
        typed = 0;
        setText("");
        if (text.length() > 0) {
            handler.postDelayed(typeNext, typingSpeed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(typeNext);
        super.onDetachedFromWindow();
    }
}
