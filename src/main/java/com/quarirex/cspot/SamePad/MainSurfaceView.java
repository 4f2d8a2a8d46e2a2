/*
 * Draws the title menu on a SurfaceView: a background thread repaints the background, logo, saved
 * best time and six icon buttons every 50 ms, plus one extra icon button once it has been fetched.
 * Surface callbacks drive the lifecycle. surfaceCreated starts the render thread and loads the tap
 * sound. surfaceChanged records the size and calls start, which lays out the buttons, reads the
 * best time and fetches the extra icon on a worker thread. surfaceDestroyed stops the render loop
 * and releases the sound pool. A touch animates and sounds a button on press and opens its screen
 * on release inside the same button.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class MainSurfaceView extends SurfaceView implements Callback, Runnable{
	/**
	 * The render loop runs while this field is non-null. It is volatile so that clearing it on the
	 * UI thread is seen by the render thread.
	 */
	private volatile Thread thread;
	private SurfaceHolder holder;
	/**
	 * Display density, used to turn fixed offsets into pixels. For example, the text baseline of
	 * 335 becomes 502.5 px at density 1.5.
	 */
	private float SCALE = 1.0f;
	private int winW, winH;

	private BoxObject mPlayBoxObject = new BoxObject();
	private BoxObject mRatingBoxObject = new BoxObject();
	private BoxObject mTwitterBoxObject = new BoxObject();
	private BoxObject mCspotBoxObject = new BoxObject();
	private BoxObject mInfoBoxObject = new BoxObject();
	private BoxObject mHelpBoxObject = new BoxObject();
	private BoxObject mCspotAdBoxObject = new BoxObject();
	
	/**
	 * Best time from default shared preferences under key best, or 0.0 when nothing is saved.
	 */
	private float best = 0.0f;
	/**
	 * Set only by the fetch worker after the remote icon is decoded and laid out. The render and
	 * touch code show and handle the extra button only while this is true.
	 */
	private boolean CspotAd = false;
	private int soundID;
	
	private Bitmap mBgImage, mTitleImage, mPlayImage, mRatingImage, mTwitterImage, mCspotImage, mInfoImage, mHelpImage, mCspotAdImage;

	private SoundPool soundPool;
	
	/**
	 * Text of the last non-blank icon and url elements seen in the fetched XML.
	 */
	private String xmlIcon, xmlUrl;
	
	public MainSurfaceView(Context context){
		super(context);

		mBgImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg01);
		mTitleImage = BitmapFactory.decodeResource(getResources(), R.drawable.title_logo);
		mPlayImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play);
		mRatingImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rating);
		mTwitterImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_twitter);
		mCspotImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_recommend);
		mInfoImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
		mHelpImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_help);

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
		SCALE = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
		thread = new Thread(this);
		thread.start();
		
		// The tap sound is loaded again on each surface creation, into the pool created in the
		// constructor.
		soundID = soundPool.load(getContext(), R.raw.jump12, 1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		winW = width;
		winH = height;
		start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		// Clearing the field first ends the while loop in run. The join then waits for the last
		// frame to be posted before the sound pool is released.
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
		p.setTextSize(18 * SCALE);
		p.setTextAlign(Align.CENTER);
		p.setColor(Color.BLACK);
				
		// Both rectangles are computed once per render thread, so the background is stretched from
		// its own size to the view size as it was when the thread started.
		Rect src = new Rect(0, 0, mBgImage.getWidth(), mBgImage.getHeight());
		Rect dst = new Rect(0, 0, getWidth(), getHeight());

		while(thread != null){
			Canvas canvas = holder.lockCanvas();
			if(canvas != null){
				canvas.drawBitmap(mBgImage, src, dst, null);
				// The logo is centred horizontally as winW/2 - width/2. For example, winW 480 and
				// a 200-wide logo give x 140, with the top at 10 scaled units.
				canvas.drawBitmap(mTitleImage, winW/2-mTitleImage.getWidth()/2, 10*SCALE, null);
				canvas.drawText("ベストタイム " +best+ "秒", winW/2, 335*SCALE, p);
				
				// The extra button is drawn before the six fixed buttons, so any of them
				// overlapping it is painted on top.
				if(CspotAd){
					mCspotAdBoxObject.DrawBox(mCspotAdImage, canvas, p);
				}

				mPlayBoxObject.DrawBox(mPlayImage, canvas, p);
				mRatingBoxObject.DrawBox(mRatingImage, canvas, p);
				mTwitterBoxObject.DrawBox(mTwitterImage, canvas, p);
				mCspotBoxObject.DrawBox(mCspotImage, canvas, p);
				mInfoBoxObject.DrawBox(mInfoImage, canvas, p);
				mHelpBoxObject.DrawBox(mHelpImage, canvas, p);
				
				holder.unlockCanvasAndPost(canvas);

				// The pause is taken only after a frame is posted, giving roughly 20 frames per
				// second. An interrupt is ignored.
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

		// A press is handled on ACTION_DOWN and the action on ACTION_UP, and each checks the point
		// on its own. A release outside the pressed button therefore opens nothing.
		switch(action){
		case MotionEvent.ACTION_DOWN:
			if(mPlayBoxObject.defeat(x, y)){
				// Play and rating pass 10 to moveStart, while the other four buttons pass 5.
				mPlayBoxObject.moveStart(10);
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			if(mRatingBoxObject.defeat(x, y)){
				mRatingBoxObject.moveStart(10);
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			if(mTwitterBoxObject.defeat(x, y)){
				mTwitterBoxObject.moveStart(5);
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			if(mCspotBoxObject.defeat(x, y)){
				mCspotBoxObject.moveStart(5);
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			if(mInfoBoxObject.defeat(x, y)){
				mInfoBoxObject.moveStart(5);
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			if(mHelpBoxObject.defeat(x, y)){
				mHelpBoxObject.moveStart(5);
				soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			break;

		case MotionEvent.ACTION_UP:
			if(mPlayBoxObject.defeat(x, y)){
        		Intent intent = new Intent(getContext(), Game.class);
        		// SINGLE_TOP with CLEAR_TOP reuses a running instance of the target and removes
        		// any activities above it. The transition override that follows casts the context
        		// to Activity.
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			if(mRatingBoxObject.defeat(x, y)){
				// Opens the store listing for this package through a market-scheme URI.
				Uri uri = Uri.parse("market://details?id=com.quarirex.cspot.SamePad");

        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			if(mTwitterBoxObject.defeat(x, y)){
        		Intent intent = new Intent(getContext(), Social.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			if(mCspotBoxObject.defeat(x, y)){
        		Intent intent = new Intent(getContext(), Recommend.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			if(mInfoBoxObject.defeat(x, y)){
        		Intent intent = new Intent(getContext(), Credits.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			if(mHelpBoxObject.defeat(x, y)){
        		Intent intent = new Intent(getContext(), Help.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	        	getContext().startActivity(intent);
 	        	((Activity)getContext()).overridePendingTransition(0, 0);
			}
			// The extra button responds only after the fetch has set CspotAd. Its link is the url
			// text taken from the XML.
			if(CspotAd){
				if(mCspotAdBoxObject.defeat(x, y)){
					Uri uri = Uri.parse(xmlUrl);
	
	        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	        	getContext().startActivity(intent);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			break;
		}

		// Every event is consumed so that the matching ACTION_UP events keep arriving.
		return true;
	}
	
	/**
	 * Runs from surfaceChanged, so it repeats on each size change. It hides the extra button, lays
	 * out the six buttons in slots 1 to 6 for the new size, reloads the best time and starts a new
	 * fetch.
	 */
	private void start(){
		CspotAd = false;
		
    	mPlayBoxObject.initMainBtn(SCALE, 1, mPlayImage.getWidth(), mPlayImage.getHeight(), winW, winH);
		mRatingBoxObject.initMainBtn(SCALE, 2, mRatingImage.getWidth(), mRatingImage.getHeight(), winW, winH);
		mTwitterBoxObject.initMainBtn(SCALE, 3, mTwitterImage.getWidth(), mTwitterImage.getHeight(), winW, winH);
		mCspotBoxObject.initMainBtn(SCALE, 4, mCspotImage.getWidth(), mCspotImage.getHeight(), winW, winH);
		mInfoBoxObject.initMainBtn(SCALE, 5, mInfoImage.getWidth(), mInfoImage.getHeight(), winW, winH);
		mHelpBoxObject.initMainBtn(SCALE, 6, mHelpImage.getWidth(), mHelpImage.getHeight(), winW, winH);
		
		loadData();
		
		// ** 広告アイコンとリンク先をサーバーから取得して表示 **
        new Thread(new Runnable(){
        	public void run(){
		    	XmlPullParser xmlPull = null;
		    	HttpURLConnection http = null;
				InputStream is = null;
				InputStreamReader iStreamReader = null;
				InputStream isImg = null;
		    	
				try{
					Matrix mMatrix = new Matrix();
					// The fetched icon is scaled by density. For example, a 48x48 icon at 2.0
					// becomes 96x96.
					mMatrix.postScale(SCALE, SCALE);

					xmlPull = Xml.newPullParser();
					
	                final String url = "https://ads.vendor.example/appli_ad/"+ getContext().getPackageName() +"/";
					
					http = (HttpURLConnection)new URL(url).openConnection();
					http.setRequestMethod("GET");
					http.connect();
					
					is = http.getInputStream();
					iStreamReader = new InputStreamReader(is);
					
					xmlPull.setInput(iStreamReader);
					
					String tag = "";
			        // Walks the pull events until END_DOCUMENT and remembers the latest start tag,
			        // so each TEXT event is matched to the element it sits in.
			        for(int i = xmlPull.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPull.next()){
			            switch(i){
			            case XmlPullParser.START_DOCUMENT:
			                break;
			            case XmlPullParser.START_TAG:
			            	tag = xmlPull.getName();
			                break;
			            case XmlPullParser.TEXT:
			            	String text = xmlPull.getText();
			            	
			            	// Whitespace-only text, such as indentation between tags, is skipped
			            	// so it cannot overwrite a stored value.
			            	if(text.trim().length() == 0){
			            		break;
			            	}
			            	
			            	// If an element repeats, its last non-blank text wins.
			            	if(tag.equals("icon")){
			            		xmlIcon = text;
			            	}
			            	else if(tag.equals("url")){
			            		xmlUrl = text;
			            	}
			                break;
			            }
			        }
			        
			        // Any exception while connecting, parsing, downloading or decoding lands in
			        // the empty catch below. That leaves CspotAd false, so the extra button stays
			        // hidden.
			        isImg = new URL(xmlIcon).openStream();
			        mCspotAdImage = BitmapFactory.decodeStream(isImg);
			        mCspotAdImage = Bitmap.createBitmap(mCspotAdImage, 0, 0, mCspotAdImage.getWidth(), mCspotAdImage.getHeight(), mMatrix, true);
			        
			        mCspotAdBoxObject.initCspotAdBtn(SCALE, mCspotAdImage.getWidth(), mCspotAdImage.getHeight(), winW, winH);
			        // The flag is set last, after the bitmap and the button bounds are ready.
			        CspotAd = true;
			        
				}catch(Exception e){
				}finally{
					// The connection and both streams are closed in finally whether or not the
					// fetch succeeded. A failure while closing is ignored.
					try{
				        if(http != null){
				        	http.disconnect();
				        }

				    	if(is != null){
				    		is.close();
				    	}

				    	if(isImg != null){
				    		isImg.close();
				    	}
					}catch(Exception e){}
				}
        	}
        }).start();
	}
	
	/**
	 * Reread on every start, so a best time saved by another screen shows up after the next
	 * surface change.
	 */
	private void loadData(){
		SharedPreferences dataSave = PreferenceManager.getDefaultSharedPreferences(getContext());
		best = dataSave.getFloat("best", 0.0f);
	}
}
