/*
 * Draws the credits screen on a SurfaceView from its own render thread. surfaceCreated starts the
 * thread and loads the tap sound, surfaceChanged records the size and places the back button, and
 * surfaceDestroyed stops the loop and releases the sound pool. About every 50 ms the thread
 * redraws the background, logo, credit text and button. Meanwhile, touch events on the UI thread
 * hit-test the same BoxObject: a press starts its wobble and sound, and a release over it returns
 * to Main. The volatile thread field is the stop signal shared by both threads.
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
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*-----------------------------------------------------------*
 * クレジット画面
 -----------------------------------------------------------*/
public class CreditsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	private SurfaceHolder holder;
	/**
	 * Non-null while the loop should run. Setting it to null makes run return.
	 */
	private volatile Thread thread;
	private Resources res;
	private SoundPool soundPool;
	private int soundID;
	
	/**
	 * Holds 1.0 until the constructor reads the display density into it.
	 */
	private float SCALE = 1.0f;

	private int winW, winH;
	
	private BoxObject mBackBoxObject = new BoxObject();
	private Bitmap mBgImage;
	private Bitmap mTitleImage;
	private Bitmap mBackImage;
	
	public CreditsSurfaceView(Context context){
		super(context);
		res = getResources();
		
		// タイトル背景
		mBgImage = BitmapFactory.decodeResource(getResources(),R.drawable.bg01);
		// タイトルロゴ
		mTitleImage = BitmapFactory.decodeResource(getResources(), R.drawable.title_credits);
		// 戻るボタン
		mBackImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back);
		
		//サウンドの初期化
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		//ホルダーを生成
		holder = getHolder();
		//SurfaceHolder.Callbackを設定
		holder.addCallback(this);
		//サーフェスサイズを指定
		holder.setFixedSize(getWidth(), getHeight());
		
		//拡縮率の取得
		SCALE = getContext().getResources().getDisplayMetrics().density;
	}
	
	public void surfaceCreated(SurfaceHolder holder){
		
		//new Threadで自身を実行する
		thread = new Thread(this);
		
		//スレッドを開始
		thread.start();
		
		//SoundPoolの読み込み
		soundID = soundPool.load(getContext(), R.raw.jump12, 1);

	}

	/**
	 * Receives the real surface size and reruns start, so the button is placed against that size.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		winW = width;
		winH = height;
		
		//初期化
		start();
	}

	public void surfaceDestroyed(SurfaceHolder holder){
		// スレッドを終了する。
		Thread running = thread;
		// The field is cleared before join so the loop sees null and exits. join then waits for
		// the last frame to finish.
		thread = null; // null でスレッドを終了
		try {
			running.join();
		} catch (InterruptedException e) {
		}
		// Released only after the render thread has stopped.
		soundPool.release();
	}
	
	public void run(){
		Canvas c;
		Paint p;
		
		p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(16 * SCALE);
		p.setTextAlign(Align.CENTER);
		p.setColor(Color.BLACK);
		
		//背景貼り付け
		Rect backRect = new Rect(0, 0, mBgImage.getWidth(), mBgImage.getHeight());
		Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
		
		// スレッドとして動作チェック
		while (thread != null){
			c = holder.lockCanvas();
			// lockCanvas returns null when the surface is not available, and that frame is
			// skipped.
			if (c != null) {
				//背景
				c.drawBitmap(mBgImage, backRect, targetRect, null);
				//ロゴ
				c.drawBitmap(mTitleImage, winW / 2 - mTitleImage.getWidth() / 2, 10 * SCALE, null);

				// The credit lines use fixed heights scaled by density, and CENTER alignment
				// centers them on winW/2.
				c.drawText("- Programming, Design -", winW / 2, 250 * SCALE, p);
				c.drawText("Example Works", winW / 2, 270 * SCALE, p);
				c.drawText("- Music, Sound -", winW / 2, 300 * SCALE, p);
				c.drawText("Sample Sounds", winW / 2, 320 * SCALE, p);
				c.drawText("Alex Sample", winW / 2, 340 * SCALE, p);
				c.drawText("(c)2012 Example Works", winW / 2, 370 * SCALE, p);
				
				//ボタンの描画
				mBackBoxObject.DrawBox(mBackImage, c, p);

				holder.unlockCanvasAndPost(c);

				try {
					// Roughly 20 frames per second, and the BoxObject wobble advances once per
					// frame.
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}

	
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();  
		
		//現在位置
		int x = (int) event.getX();
		int y = (int) event.getY();
		

		switch (action) {  
		case MotionEvent.ACTION_DOWN: //押下
			// A press over the button starts a wobble of 5/2 = 2 degrees and plays the sound once
			// at full volume.
			if (mBackBoxObject.defeat(x, y)) {
				//エフェクトスタート
				mBackBoxObject.moveStart(5);
				soundPool.play(soundID, 1.0F, 1.0F, 1, 0, 1.0F);
			}
			break;
			
		case MotionEvent.ACTION_UP: //リリース
			// The release is hit-tested on its own, so a press that moves off the button before
			// lifting does nothing.
			if (mBackBoxObject.defeat(x, y)) {
				//メイン画面へ戻る
				Intent intent = new Intent(getContext(), Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
				((Activity)getContext()).overridePendingTransition(0,0);
			}
			break;

		case MotionEvent.ACTION_MOVE:  // タッチ移動
			
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	
	/**
	 * Slot 6 in initMainBtn is the bottom-right position, sized from the back image.
	 */
	private void start() {

		/*-----------------------------------------------------------*
		 * WindowSizeを取得して、ボタンの初期座標を設定
		 -----------------------------------------------------------*/
		mBackBoxObject.initMainBtn(SCALE, 6, mBackImage.getWidth(), mBackImage.getHeight(), winW, winH);
	}
}
