package com.melverex.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.MotionEvent;

/** A text or a sprite that the player can touch, its top-left corner at (x, y), or its centre when centred. */
public class Button {

	public float x;
	public float y;

	String text;
	Sprite sprite;
	Screen screen;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Integer highlight;

	public Button(String text, float size, Typeface font, int colour, float x, float y, Screen screen, boolean centred) {
		this.text = text;
		paint.setTextSize(size);
		paint.setTypeface(font);
		paint.setColor(colour);
		place(x, y, screen, centred);
	}

	public Button(Sprite sprite, float x, float y, Screen screen, boolean centred) {
		this.sprite = sprite;
		place(x, y, screen, centred);
	}

	void place(float x, float y, Screen screen, boolean centred) {
		this.screen = screen;
		this.x = centred ? x - getWidth() / 2f : x;
		this.y = centred ? y - getHeight() / 2f : y;
	}

	public int getWidth() {
		return sprite != null ? sprite.getWidth() : (int) paint.measureText(text);
	}

	public int getHeight() {
		return sprite != null ? sprite.getHeight() : (int) (paint.descent() - paint.ascent());
	}

	// The event's point, on the screen's camera, falls on the button
	public boolean isTouched(MotionEvent event) {
		float touchX = event.getX() - screen.originX;
		float touchY = event.getY() - screen.originY;
		return touchX >= x && touchX < x + getWidth() && touchY >= y && touchY < y + getHeight();
	}

	// Draws the button in this colour until LowLight()
	public void Highlight(int colour) {
		highlight = colour;
	}

	public void LowLight() {
		highlight = null;
	}

	public void draw(Canvas canvas) {
		paint.setColorFilter(highlight == null ? null : new PorterDuffColorFilter(highlight, PorterDuff.Mode.SRC_ATOP));
		if (sprite != null) {
			canvas.drawBitmap(sprite.bitmap, x, y, paint);
		} else {
			canvas.drawText(text, x, y - paint.ascent(), paint);
		}
	}
}
