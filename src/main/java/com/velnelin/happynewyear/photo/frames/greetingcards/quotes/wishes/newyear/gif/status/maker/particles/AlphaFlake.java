package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;

import java.util.Random;

/**
 * Flake whose move shifts it only vertically; x changes only in chase. sharedPaint is static, so every
 * AlphaFlake writes the same alpha.
 */
public class AlphaFlake {

	private Bitmap bitmap;
	private boolean held;
	private boolean movingDown;
	private float speed;
	private float driftX;
	private float x, y;
	private float resetX;
	private int resetY;
	private float step;
	private int scaledWidth;
	private int scaledHeight;
	static Paint sharedPaint = new Paint();
	int minSpeed = 60;
	int maxSpeed = 150;

	/**
	 * Width comes before height here, unlike in the other flake classes.
	 */
	public AlphaFlake(Bitmap bitmap, int maxW, int maxH) {
		Random rnd = new Random();
		// nextInt(91) gives 0 to 90, so speed lies between 61 and 151 pixels per move.
		speed = rnd.nextInt((maxSpeed - minSpeed) + 1) + 1 + minSpeed;
		float scale = rnd.nextFloat() * 0.5f;

		// Scale ends in [0.1, 0.5).
		if (scale <= 0.1)
			scale = 0.1f;

		this.scaledWidth = (int) (bitmap.getWidth() * scale);
		this.scaledHeight = (int) (bitmap.getHeight() * scale);

		if (scaledWidth == 0 || scaledHeight == 0) {
			scaledWidth = bitmap.getWidth() / 4;
			scaledHeight = bitmap.getHeight() / 4;
		}

		this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

		// Start column lies in [1, maxW + 1).
		resetX = rnd.nextFloat() * maxW + 1;
		x = resetX;
		y = -this.bitmap.getHeight();
		resetY = maxH + this.bitmap.getHeight();
		step = 8;
		held = false;
		driftX = rnd.nextFloat() * 3;

		if (driftX >= 1.5f)
			driftX = driftX - 3;

		sharedPaint.setAlpha(255);

	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, sharedPaint);
	}


	public void sync() {
		int value = AppUtils.syncValue;
	}

	/**
	 * Moves the flake vertically and wraps it around once it leaves the area.
	 *
	 * @param backwards true to move downwards, false to move upwards
	 */
	public void move(boolean backwards) {
		// Records the direction for updateAlpha; true means y grows.
		movingDown = backwards;

        if (backwards) {
            y += speed;

            updateAlpha();

            if (y >= resetY) {
                y = -bitmap.getHeight();
            }

        } else {

            y -= speed;

            updateAlpha();

            if (y <= -bitmap.getHeight()) {
                y = resetY;
            }
        }
    }

	public void chase(float toX, float toY) {

		float centreX = x + bitmap.getWidth() / 2.0f;
		float centreY = y + bitmap.getHeight() / 2.0f;

		if (centreX <= toX) {
			x -= step;

			if (centreY <= toY) {
				y -= step;
			} else {
				y += step;
			}
		} else {
			x += step;

			if (centreY <= toY) {
				y -= step;
			} else {
				y += step;
			}
		}

		updateAlpha();

		// From 8, step falls below 1 on the 20th call, ending the hold and restoring 8.
		step *= 0.9;

		//lose the hold
		if (step < 1) {
			step = 8;
			held = false;
		}
	}

	public boolean isHeld() {
		return held;
	}

	/**
	 * Sets the shared paint's alpha from the vertical position, depending on the direction of movement.
	 */
	public void updateAlpha() {
		// Bands use integer division of resetY. Moving down with resetY 1200 gives 255 up to y
		// 600, then 190 to 800, 150 to 900, 125 to 960, 100 to 1000, 75 to 1028, 50 to 1050
		// and 25 to 1066; past that, alpha is 0.
		if (movingDown) {
			if (y <= resetY / 2) {
				sharedPaint.setAlpha(255);
				return;
			} else if (y > resetY / 2 && y <= (resetY * 2) / 3) {
				sharedPaint.setAlpha(190);
				return;
			} else if (y > (resetY * 2) / 3 && y <= (resetY * 3) / 4) {
				sharedPaint.setAlpha(150);
				return;
			} else if (y > (resetY * 3) / 4 && y <= (resetY * 4) / 5) {
				sharedPaint.setAlpha(125);
				return;
			} else if (y > (resetY * 4) / 5 && y <= (resetY * 5) / 6) {
				sharedPaint.setAlpha(100);
				return;
			} else if (y > (resetY * 5) / 6 && y <= (resetY * 6) / 7) {
				sharedPaint.setAlpha(75);
				return;
			} else if (y > (resetY * 6) / 7 && y <= (resetY * 7) / 8) {
				sharedPaint.setAlpha(50);
				return;
			} else if (y > (resetY * 7) / 8 && y <= (resetY * 8) / 9) {
				sharedPaint.setAlpha(25);
				return;
			}
		} else {
			// Moving up with resetY 1200 gives 255 from y 600 downward. Lower bands give 190, 170,
			// 150, 125, 100, 75, 50 and 25, bounded at 400, 300, 240, 200, 171, 150, 133 and 120.
			// Below 120, including negative y, alpha is 0.
			if (y >= resetY / 2) {
				sharedPaint.setAlpha(255);
				return;
			} else if (y < resetY / 2 && y >= resetY / 3) {
				sharedPaint.setAlpha(190);
				return;
			} else if (y < resetY / 3 && y >= resetY / 4) {
				sharedPaint.setAlpha(170);
				return;
			} else if (y < resetY / 4 && y >= resetY / 5) {
				sharedPaint.setAlpha(150);
				return;
			} else if (y < resetY / 5 && y >= resetY / 6) {
				sharedPaint.setAlpha(125);
				return;
			} else if (y < resetY / 6 && y >= resetY / 7) {
				sharedPaint.setAlpha(100);
				return;
			} else if (y < resetY / 7 && y >= resetY / 8) {
				sharedPaint.setAlpha(75);
				return;
			} else if (y < resetY / 8 && y >= resetY / 9) {
				sharedPaint.setAlpha(50);
				return;
			} else if (y < resetY / 9 && y >= resetY / 10) {
				sharedPaint.setAlpha(25);
				return;
			}
		}
		sharedPaint.setAlpha(0);
	}
}
