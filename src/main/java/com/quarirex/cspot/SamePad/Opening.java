/*
 * Splash screen that shows the opening layout full screen and opens Main after a two-second timer.
 * Pausing cancels the timer and finishes, so leaving early skips the jump.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Opening extends Activity{
	private Timer timer;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The Android framework requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.opening);
		
		doOneTime();
	}
	
	public void onPause(){
		super.onPause();
		timer.cancel();
		finish();
	}
	
	public void onDestroy(){
		super.onDestroy();
		finish();
	}
	
	// ** 一度切りの処理 **
	public void doOneTime(){
		TimerTask task = new TimerTask(){
			@Override
			public void run(){
				jump();
				// The timer cancels itself after its one task so that its non-daemon thread,
				// created with false below, ends.
				timer.cancel();
			}  
		};

		timer = new Timer(false);
		timer.schedule(task, TimeUnit.SECONDS.toMillis(2));
	}

	public void jump(){
		Intent intent = new Intent(this, Main.class);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
}
