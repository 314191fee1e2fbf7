package com.melverex.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/** An image scaled to the size a game gives it, keeping its aspect. */
public class Sprite {

	public static final int HORIZONTAL = 0;

	Bitmap bitmap;

	public Sprite(Bitmap bitmap, float width) {
		this(bitmap, width, false);
	}

	// With isHeight, size is the sprite's height; else its width
	public Sprite(Bitmap bitmap, float size, boolean isHeight) {
		float scale = size / (isHeight ? bitmap.getHeight() : bitmap.getWidth());
		this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public void draw(Canvas canvas, float x, float y) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	// Mirrors the sprite: left to right for HORIZONTAL, else upside down
	public void flip(int direction) {
		Matrix mirror = new Matrix();
		mirror.setScale(direction == HORIZONTAL ? -1 : 1, direction == HORIZONTAL ? 1 : -1);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
	}
}
