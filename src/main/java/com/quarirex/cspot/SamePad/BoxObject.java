/*
 * Holds the position, size and wobble effect of one rectangular button or box drawn on a Canvas.
 * One of the init methods places it relative to the window size: centered, in the game-clear row,
 * in the game-over grid, in a start-screen slot or in the ad slot. DrawBox draws it rotated about
 * its center and advances the wobble once per call. moveStart starts that wobble, and defeat
 * hit-tests a touch point.
 */
package com.quarirex.cspot.SamePad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BoxObject {

	private int winW, winH;
	private int posX, posY, posR;
	private int boxW, boxH;
	/**
	 * 0 means idle; 1 means a wobble started by moveStart is playing.
	 */
	private int status = 0;
	private boolean reverse;
	/**
	 * Degrees added to or taken from posR at each wobble step.
	 */
	private int moveR;
	private int shineCount = 0;
	/**
	 * Display density factor. initGameClear, initMainBtn and initCspotAdBtn set it, and appearBtn
	 * and appearCspotAd read it.
	 */
	private float SCALE;

	BoxObject() {

	}

	public void init(int boxpos, int bw, int bh, int ww, int wh) {
		winW = ww;
		winH = wh;
		boxW = bw;
		boxH = bh;

		// Centers the box in the window. For example, a 480x800 window with a 100x50 box gives
		// (190, 375).
		posX = winW / 2 - boxW / 2;
		posY = winH / 2 - boxH / 2;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public int getW() {
		return boxW;
	}

	public int getH() {
		return boxH;
	}

	public int status() {
		return status;
	}

	public void DrawBox(Bitmap mImage, Canvas c, Paint p) {

		p.setStyle(Paint.Style.FILL);

		c.save();
		// The rotation pivots on the box center, and save/restore keeps it out of later draws on
		// the same canvas.
		c.rotate(posR, posX + boxW / 2, posY + boxH / 2);
		c.drawBitmap(mImage, posX, posY, p);
		c.restore();

		// The wobble steps once per draw, so its speed follows the caller's frame rate.
		shine();
	}

	// Start shining in the time of defeat
	public void moveStart(int point) {
		status = 1;
		// Integer half of point: moveStart(5) gives 2 degrees.
		moveR = point / 2;
	}

	// Shining
	public void shine() {
		// With moveR 2 and reverse false, posR goes -2, 0, -2, 0, -2, 0 over six calls. shineCount
		// then goes past 5, which resets it and returns status to 0.
		if (status == 1) {
			if (reverse) {
				posR += moveR;
				reverse = false;
			} else {
				posR -= moveR;
				reverse = true;
			}
			shineCount++;
			if (shineCount > 5) {
				shineCount = 0;
				status = 0;
			}
		}
	}

	public boolean defeat(int x, int y) {
		// The comparisons are strict, so a touch exactly on an edge misses.
		if (posX < x && x < posX + boxW && posY < y && y < posY + boxH) {
			return true;
		} else {
			return false;
		}
	}


	/*-----------------------------------------------------------*
	 * GAME CLEAR
	 -----------------------------------------------------------*/
	public void initGameClear(float scale, int num, int bw, int bh, int ww, int wh) {
		SCALE = scale;
		winW = ww;
		winH = wh;
		boxW = bw;
		boxH = bh;

		// The box starts just below the bottom edge so that appearBtn can slide it up.
		posY = winH;

		// num picks a column: 0 and 2 center the box, 1 puts it at a quarter of winW and 3 at
		// three quarters. Other values leave posX unchanged.
		if (num == 0) {
			posX = winW / 2 - boxW / 2;
		}
		else if (num == 1) {
			posX = winW / 4 - boxW / 2;
		}
		else if (num == 2) {
			posX = winW / 2 - boxW / 2;
		}
		else if (num == 3) {
			posX = (winW / 4 * 3) - boxW / 2;
		}
	}


	/*-----------------------------------------------------------*
	 * GAME OVER
	 -----------------------------------------------------------*/
	public void initGameBtn(int num, int bw, int bh, int ww, int wh) {
		winW = ww;
		winH = wh;
		boxW = bw;
		boxH = bh;

		if (num == 0) {
			posX = winW / 2 - boxW / 2;
			posY = 0;
		}
		else if (num == 1) {
			// Slots 1 and 3 end at the window's center line and 2 and 4 start on it, so each pair
			// sits side by side beneath the centered slot 0.
			posX = (winW - boxW * 2) / 2;
			posY = boxH;
		}
		else if (num == 2) {
			posX = winW / 2;
			posY = boxH;
		}
		else if (num == 3) {
			posX = (winW - boxW * 2) / 2;
			posY = boxH * 2;
		}
		else if (num == 4) {
			posX = winW / 2;
			posY = boxH * 2;
		}
	}

	public void appearBtn() {
		// The box moves up 10 px per call while its top is below winH - 50*SCALE - boxH. With winH
		// 800, SCALE 1.5 and boxH 60, it steps from 800 down to 660.
		if (posY > (winH - 50 * SCALE) - boxH) {
			posY -= 10;
		}
	}

	/*-----------------------------------------------------------*
	 * START
	 -----------------------------------------------------------*/
	public void initMainBtn(float scale, int num, int bw, int bh, int ww, int wh) {
		SCALE = scale;
		winW = ww;
		winH = wh;
		boxW = bw;
		boxH = bh;

		if (num == 1) {
			posX = winW / 4 - boxW / 2;
			// Slots 1 and 2 share a row 215 density units down. Slot 3 sits two box heights above
			// a bottom margin, and slots 4-6 sit one box height above it, at a quarter, half and
			// three quarters of the width.
			posY = (int) ((320 - 105) * SCALE);
		}
		else if (num == 2) {
			posX = (winW / 4 * 3) - boxW / 2;
			posY = (int) ((320 - 105) * SCALE);
		}
		else if (num == 3) {
			posX = (winW / 3 * 2) - boxW / 2;
			posY = (int) (winH - 65 * SCALE - boxH * 2);
		}
		else if (num == 4) {
			posX = winW / 4 - boxW / 2;
			posY = (int) (winH - 60 * SCALE - boxH);
		}
		else if (num == 5) {
			posX = winW / 2 - boxW / 2;
			posY = (int) (winH - 60 * SCALE - boxH);
		}
		else if (num == 6) {
			posX = (winW / 4 * 3) - boxW / 2;
			posY = (int) (winH - 60 * SCALE - boxH);
		}
	}

	public void initCspotAdBtn(float scale, int bw, int bh, int ww, int wh) {
		SCALE = scale;
		winW = ww;
		winH = wh;
		boxW = bw;
		boxH = bh;
		
		posX = winW / 3 - boxW / 2;
		posY = (int) (winH - 60 * SCALE - boxH * 2);
	}

	public void appearCspotAd() {
		// The box slides right 1 px per call while posX is under 10*SCALE.
		if (posX < 10 * SCALE) {
			posX += 1;
		}
	}
}
