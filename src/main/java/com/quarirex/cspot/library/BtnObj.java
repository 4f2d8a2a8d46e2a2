package com.quarirex.cspot.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One bitmap button at a fixed pixel place. init must run before drawing or hit tests.
 */
public class BtnObj {

	private float posX, posY;
	private int btnW, btnH;
	private int posR;
	private int moveR;
	private int shineCount = 0;
	private boolean shining = false;

	public BtnObj() {

	}

	public void init(float x, float y, int w, int h) {
		posX = x;
		posY = y;
		btnW = w;
		btnH = h;
	}

	public void draw(Bitmap image, Canvas c, Paint p) {
		c.save();
		c.rotate(posR, posX + btnW / 2, posY + btnH / 2);
		c.drawBitmap(image, posX, posY, p);
		c.restore();

		// The shake moves one step a draw, swinging back and forth until the angle is 0 again.
		if (shining) {
			posR += (shineCount % 2 == 0) ? -moveR : moveR;
			shineCount++;
			if (shineCount > 5) {
				shineCount = 0;
				shining = false;
			}
		}
	}

	public void shineStart(int point) {
		shining = true;
		moveR = point / 2;
	}

	public boolean defeat(int x, int y) {
		// Strict bounds: a touch on an edge misses.
		return posX < x && x < posX + btnW && posY < y && y < posY + btnH;
	}
}
