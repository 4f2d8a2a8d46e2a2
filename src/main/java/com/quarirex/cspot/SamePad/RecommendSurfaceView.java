/*
 * Draws the recommendation screen. A render thread repaints the background, title, three banner
 * buttons and a back button every 50 ms. Layout and the sound setting are computed once in
 * surfaceCreated from the view size, before the render thread starts, while surfaceChanged only
 * updates the stored size. A press plays a tap sound when the sound setting is 0. A release inside
 * a button opens Main or one of three other activities. surfaceDestroyed stops the thread and
 * releases the sound pool.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.quarirex.cspot.library.BtnObj;

public class RecommendSurfaceView extends SurfaceView implements Callback, Runnable{
	private float SCALE = 1.0f;
	
	private SurfaceHolder holder;
	private SoundPool soundPool;
	private volatile Thread thread;
	
	private BtnObj mBackBtnObj = new BtnObj();
	private BtnObj mAd01BtnObj = new BtnObj();
	private BtnObj mAd02BtnObj = new BtnObj();
	private BtnObj mAd03BtnObj = new BtnObj();
	private Bitmap mBgImage, mTitleImage, mBackImage, mAd01Image, mAd02Image, mAd03Image;
    
	private int soundID;
	/**
	 * Read from preferences key sound with a default of 0. The tap sound plays only while this is
	 * 0.
	 */
	private int sound;
    private int winW, winH;

	public RecommendSurfaceView(Context context){
		super(context);
		
		mBgImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg01);
		mTitleImage = BitmapFactory.decodeResource(getResources(), R.drawable.title_recommend);
		mBackImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back);
		mAd01Image = BitmapFactory.decodeResource(getResources(), R.drawable.banner_ad01);
		mAd02Image = BitmapFactory.decodeResource(getResources(), R.drawable.banner_ad02);
		mAd03Image = BitmapFactory.decodeResource(getResources(), R.drawable.banner_ad03);

		// At most two sounds from this pool can play at once.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
		SCALE = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
		// The size is read before start so the button layout uses the current dimensions. start
		// also runs before the thread exists, so the first frame already has bounds.
		winW = getWidth();
		winH = getHeight();

		start();
		
		thread = new Thread(this);
		thread.start();
		
		soundID = soundPool.load(getContext(), R.raw.jump12, 1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		// The size is stored, but the buttons keep the positions computed in surfaceCreated.
		winW = width;
		winH = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		// Clearing the field ends the render loop. The join waits for it before the sound pool is
		// released.
		Thread running = thread;
		thread = null;
		try{
			running.join();
		}catch(InterruptedException e){
		}
		soundPool.release();
	}

	@Override
	public void run(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(16 * SCALE);
		p.setColor(Color.BLACK);

		Rect src = new Rect(0, 0, mBgImage.getWidth(), mBgImage.getHeight());
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		
		while(thread != null){
			Canvas canvas = holder.lockCanvas();
			if(canvas != null){
				canvas.drawBitmap(mBgImage, src, dst, null);
				// The title is centred the same way as on the main menu: winW/2 minus half its
				// width, with the top at 10 scaled units.
				canvas.drawBitmap(mTitleImage, winW/2-mTitleImage.getWidth()/2, 10*SCALE, null);
				mAd01BtnObj.draw(mAd01Image, canvas, p);
				mAd02BtnObj.draw(mAd02Image, canvas, p);
				mAd03BtnObj.draw(mAd03Image, canvas, p);
				mBackBtnObj.draw(mBackImage, canvas, p);
				holder.unlockCanvasAndPost(canvas);
				
				try{
					Thread.sleep(50);
				}catch(Exception e){
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();

		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Only the back button gets a shine effect on press. The three banners play the sound
			// alone.
			if(mBackBtnObj.defeat(x, y)){
				mBackBtnObj.shineStart(10);
				if(sound == 0)
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			if(mAd01BtnObj.defeat(x, y)){
				if(sound == 0)
					soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
				}
			if(mAd02BtnObj.defeat(x, y)){
				if(sound == 0)
					soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
				}
			if(mAd03BtnObj.defeat(x, y)){
				if(sound == 0)
					soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
				}
			break;
			
		case MotionEvent.ACTION_UP:
			// Each button acts on release only if the release point is inside it.
			if(mBackBtnObj.defeat(x, y)){
        		Intent intent = new Intent(getContext(), Main.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			if(mAd01BtnObj.defeat(x, y)){
        		// The banner buttons open their activities without overriding the transition,
        		// unlike the back button.
        		Intent intent = new Intent(getContext(), AdCspot.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
				}
			if(mAd02BtnObj.defeat(x, y)){
        		Intent intent = new Intent(getContext(), AdGameFeat.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
				}
			if(mAd03BtnObj.defeat(x, y)){
        		Intent intent = new Intent(getContext(), AdAppc.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
				}
			break;
		}
		// Every event is consumed so that ACTION_UP keeps arriving after ACTION_DOWN.
		return true;
	}
	
	/**
	 * Lays out the four buttons from winW and winH, then reads the sound setting. It is called
	 * once per surface creation.
	 */
	private void start(){
		int btnSizeY = 55;
		
		// The back button sits centred on the three-quarter line with its bottom 55 scaled units
		// above the bottom edge. For example, winW 480 gives 480/4*3 = 360, and a 100-wide image
		// gives x 310. With winH 800, SCALE 1.5 and height 60, y is 800 - 82.5 - 60 = 657.5.
		mBackBtnObj.init(winW/4*3 - mBackImage.getWidth()/2, winH-btnSizeY*SCALE - mBackImage.getHeight(), mBackImage.getWidth(), mBackImage.getHeight());
		// The banners are centred horizontally and stacked at 210, 280 and 350 scaled units, 70
		// apart. For example, winW 480 and a 300-wide banner give x 90.
		mAd01BtnObj.init(winW/2 - mAd01Image.getWidth()/2, 210*SCALE, mAd01Image.getWidth(), mAd01Image.getHeight());
		mAd02BtnObj.init(winW/2 - mAd02Image.getWidth()/2, 280*SCALE, mAd02Image.getWidth(), mAd02Image.getHeight());
		mAd03BtnObj.init(winW/2 - mAd03Image.getWidth()/2, 350*SCALE, mAd03Image.getWidth(), mAd03Image.getHeight());
		
		loadData();
	}
	
	private void loadData(){
		SharedPreferences dataSave = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Any value other than 0 mutes the tap sound on this screen.
		sound = dataSave.getInt("sound", 0);
	}
}
