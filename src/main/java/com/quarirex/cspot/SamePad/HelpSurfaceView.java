/*
 * Draws a static help page on a SurfaceView from a background thread about every 50 ms: a scaled
 * background, a title, five lines of help text and a back button. The surface callbacks start the
 * thread, record the canvas size and place the button, and stop the thread when the surface is
 * destroyed. Touching the back button plays a sound on press and opens Main on release.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class HelpSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private Bitmap mBgImage = BitmapFactory.decodeResource(getResources(),
			R.drawable.bg01); // 背景画像
	private Bitmap mTitleImage = BitmapFactory.decodeResource(getResources(),
			R.drawable.title_help); // タイトル画像
	private Bitmap mBackImage = BitmapFactory.decodeResource(getResources(),
			R.drawable.icon_back); // 戻る画像

	private volatile Thread thread;
	private SurfaceHolder holder;

	private float SCALE = 1; // スケール
	private int winW; // Canvasの横幅
	private int winH; // Canvasの縦幅

	private Resources res = this.getResources();

	private BoxObject mBackBoxObject = new BoxObject(); // 戻るボタンオブジェクト

	/**
	 * Created along with the view, with a single stream for the button sound.
	 */
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // サウンド処理
	private int soundID; // ボタン音SE

	public HelpSurfaceView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
		SCALE = getContext().getResources().getDisplayMetrics().density;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(this);
		thread.start();
		soundID = soundPool.load(getContext(), R.raw.jump12, 1);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The size is taken here rather than in the constructor, where the view has no size yet;
		// start() places the back button from it on every size change.
		winW = w; // Canvasの横幅を取得
		winH = h; // Canvasの縦幅を取得
		start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The field is nulled to end the loop, and the local reference is joined so that drawing
		// has stopped before the pool is released.
		Thread running = thread;
		thread = null;
		try {
			running.join();
		} catch (InterruptedException e) {
		}
		soundPool.release();
	}

	public void run() {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(16 * SCALE);
		p.setColor(Color.BLACK);

		Rect src = new Rect(0, 0, mBgImage.getWidth(), mBgImage.getHeight());
		// The background is stretched to the view size, which stays fixed for this thread's life.
		Rect dst = new Rect(0, 0, getWidth(), getHeight());

		while (thread != null) {
			Canvas canvas = holder.lockCanvas();

			if (canvas != null) {

				canvas.drawBitmap(mBgImage, src, dst, null);
				// The title is centred horizontally using winW, 10 dp from the top; the text lines
				// are placed in dp too, so y 250 becomes 500 px at density 2.
				canvas.drawBitmap(mTitleImage, winW / 2 - (mTitleImage.getWidth() / 2), 10 * SCALE, null);

				canvas.drawText(res.getString(R.string.text_help1), 20 * SCALE, 250 * SCALE, p); // 文字
				canvas.drawText(res.getString(R.string.text_help2), 20 * SCALE, 270 * SCALE, p); // 文字
				canvas.drawText(res.getString(R.string.text_help3), 20 * SCALE, 300 * SCALE, p); // 文字
				canvas.drawText(res.getString(R.string.text_help4), 20 * SCALE, 320 * SCALE, p); // 文字
                canvas.drawText(res.getString(R.string.text_help5), 20 * SCALE, 340 * SCALE, p); // 文字

				mBackBoxObject.DrawBox(mBackImage, canvas, p); // 戻るボタン表示

				holder.unlockCanvasAndPost(canvas);

				try {
					// The sleep only follows a drawn frame; a null canvas sends the loop straight
					// into its next try.
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * (非 Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		int x = (int) e.getX(); // X座標
		int y = (int) e.getY(); // Y座標
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(mBackBoxObject.defeat(x, y)){
                mBackBoxObject.moveStart(5);
                soundPool.play(soundID, 1f, 1f, 1, 0, 1f);
            }
			break;
		case MotionEvent.ACTION_UP:
			// Acts on release, so the press shows its animation and sound first; the cast needs an
			// Activity context, which Help provides.
			if(mBackBoxObject.defeat(x, y)){
                Intent intent = new Intent(getContext(), Main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
			break;
		}
		// Always returns true, so ACTION_UP arrives after ACTION_DOWN.
		return true;
	}

	private void start() {
		// Passes 6 along with the canvas size from surfaceChanged, so it must run after winW and
		// winH are set.
		mBackBoxObject.initMainBtn(SCALE, 6, mBackImage.getWidth(),
				mBackImage.getHeight(), winW, winH); // 戻るボタンの配置
	}

}
