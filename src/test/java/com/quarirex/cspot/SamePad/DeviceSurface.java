/*
 * Backs each SurfaceView with a bitmap so the app's drawing thread can lock, draw and post frames
 * that tests read back. Layout reaches setFrame, which sizes the bitmap and sends surfaceCreated
 * the first time and surfaceChanged on each new size. frame waits on the holder's monitor for
 * posted frames and copies the bitmap, and destroyAll sends surfaceDestroyed to every holder in
 * the shared live list. The holder's locked flag and frame count, kept under its monitor, let the
 * test thread and the drawing thread take turns.
 */
package com.quarirex.cspot.SamePad;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's part of a SurfaceView, which Robolectric leaves out: the surface is a bitmap that
 * lockCanvas draws into, made when the view is laid out, and the holder's callbacks run then with
 * the view's size.
 */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	/**
	 * Every holder that has been given a surface, shared by all views so destroyAll can end them
	 * after a test.
	 */
	private static final List<Holder> live = new ArrayList<>();

	@RealObject private SurfaceView view;
	/**
	 * The one holder getHolder hands out, so the callbacks the app adds are the ones setFrame
	 * later calls.
	 */
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		boolean changed = reflector(Real.class, view).setFrame(left, top, right, bottom);
		int w = right - left, h = bottom - top;
		// Only a non-empty size that differs from the current bitmap makes a new one, so a view
		// laid out twice at 480x800 gets one bitmap and one round of callbacks.
		if (w > 0 && h > 0 && (holder.bitmap == null
				|| holder.bitmap.getWidth() != w || holder.bitmap.getHeight() != h)) {
			// A holder that already has a bitmap was sent surfaceCreated before, so this time it
			// only gets surfaceChanged.
			boolean created = holder.bitmap != null;
			if (!created) {
				synchronized (live) {
					live.add(holder);
				}
			}
			synchronized (holder) {
				holder.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			// Iterating over a copy lets a callback add or remove callbacks without breaking the
			// loop.
			for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
				if (!created) {
					c.surfaceCreated(holder);
				}
				c.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
			}
		}
		return changed;
	}

	/** What the view's surface shows, once it has drawn two frames more. */
	public static Bitmap frame(SurfaceView view) {
		Holder holder = ((DeviceSurface) Shadow.extract(view)).holder;
		long until = System.currentTimeMillis() + 5000;
		synchronized (holder) {
			// Waiting for two more posts with no lock held means the copy shows a frame begun
			// after this call, never a half-drawn one; if frames is 7 on entry, it waits for 9.
			long wanted = holder.frames + 2;
			while ((holder.frames < wanted || holder.locked) && System.currentTimeMillis() < until) {
				try {
					holder.wait(100);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			// Reached at the 5-second deadline, so a drawing thread that posts nothing fails the
			// test instead of hanging it.
			if (holder.frames < wanted || holder.locked) {
				throw new AssertionError("the surface drew no frame");
			}
			// Copied while holding the monitor, so lockCanvas cannot start a new frame until the
			// snapshot is taken.
			return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** Ends every surface, as the device does when their windows go. */
	public static void destroyAll() {
		synchronized (live) {
			for (Holder holder : live) {
				for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
					c.surfaceDestroyed(holder);
				}
			}
			live.clear();
		}
	}

	/**
	 * Direct calls SurfaceView's own setFrame, so the shadow's setFrame does not call itself.
	 */
	@ForType(SurfaceView.class)
	interface Real {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	static class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<>();
		Bitmap bitmap;
		long frames;
		boolean locked;

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			// A second locker blocks until the first posts, so only one canvas draws at a time; an
			// interrupt, or no bitmap yet, gives the caller null.
			while (locked) {
				try {
					wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			if (bitmap == null) {
				return null;
			}
			locked = true;
			return new Canvas(bitmap);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			locked = false;
			// Each post counts a frame and wakes both frame() waiters and blocked lockers.
			frames++;
			notifyAll();
		}

		@Override
		public Rect getSurfaceFrame() {
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
