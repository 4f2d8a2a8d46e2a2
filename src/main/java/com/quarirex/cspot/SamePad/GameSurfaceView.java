/*
 * Runs a timed tapping game on a SurfaceView: a background thread redraws the scene about every 50
 * ms while touch events on the UI thread change the score, target and flags that the thread reads.
 * The player taps whichever of four paw pads matches the current target, and the next target is
 * previewed at the top; 100 correct taps end the round. The run loop notices the 100th point,
 * stores the time as the new best when it beats the saved one, and draws the result. The retry,
 * back and Twitter buttons reset the round or open other activities when released.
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
import android.view.SurfaceView;

import java.util.Date;
import java.util.Random;

/**
 * Registers itself as its own surface callback and is the Runnable of the drawing thread started
 * in surfaceCreated.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Display density, so 45 * SCALE is 45 dp; for example, a density of 2.0 turns 45 into 90 px
	 * of text.
	 */
	private float SCALE = 1; // スケール
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; volatile so that the drawing thread's
	 * loop test sees the null and stops.
	 */
	private volatile Thread thread; // スレッド
	private SurfaceHolder holder;

	private BoxObject mTargetBoxObject = new BoxObject(); // ターゲットオブジェクト
	private BoxObject mNikukyuu01BoxObject = new BoxObject(); // 肉球ボタンオブジェクト
	private BoxObject mNikukyuu02BoxObject = new BoxObject(); // 肉球ボタンオブジェクト
	private BoxObject mNikukyuu03BoxObject = new BoxObject(); // 肉球ボタンオブジェクト
	private BoxObject mNikukyuu04BoxObject = new BoxObject(); // 肉球ボタンオブジェクト
	private BoxObject mTwitterBoxObject = new BoxObject(); // Twitterボタンオブジェクト
	private BoxObject mRetryBoxObject = new BoxObject(); // リトライボタンオブジェクト
	private BoxObject mBackBoxObject = new BoxObject(); // 戻るボタンオブジェクト

	private Bitmap mTargetImage; // ターゲット画像
	private Bitmap mTargetPreImage; // 次のターゲット画像

	/**
	 * Count of correct taps; the run loop raises it from 100 to 101 so that the clear step runs
	 * only once.
	 */
	private int point = 0; // ポイント
	private boolean start = false; // 開始フラグ
	/**
	 * Milliseconds since started, refreshed by the run loop only while point is below 100, which
	 * freezes the final time.
	 */
	private long time = 0; // 経過時間(ミリ秒)
	private float seconds = 0; // 経過時間(秒)
	/**
	 * Pad index from 0 to 3 that the player must tap; targetPre holds the index previewed next.
	 */
	private int target = 0; // 現在のターゲット
	private int targetPre = 0; // 次のターゲット
	private boolean clear = false; // クリアフラグ

	private Bitmap mBgImage = BitmapFactory.decodeResource(getResources(),R.drawable.bg01); // 背景画像
	private Bitmap mNikukyuu01Image = BitmapFactory.decodeResource(getResources(),R.drawable.nikukyuu01); // 肉球画像
	private Bitmap mNikukyuu02Image = BitmapFactory.decodeResource(getResources(),R.drawable.nikukyuu02); // 肉球画像
	private Bitmap mNikukyuu03Image = BitmapFactory.decodeResource(getResources(),R.drawable.nikukyuu03); // 肉球画像
	private Bitmap mNikukyuu04Image = BitmapFactory.decodeResource(getResources(),R.drawable.nikukyuu04); // 肉球画像
	private Bitmap mStartImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_start); // ゲームスタート画像
	private Bitmap mRecordImage = BitmapFactory.decodeResource(getResources(),R.drawable.icon_record); // ゲーム更新画像
	private Bitmap mClearImage = BitmapFactory.decodeResource(getResources(),R.drawable.icon_clear); // ゲームクリア画像
	private Bitmap mTwitterImage = BitmapFactory.decodeResource(getResources(),R.drawable.icon_twitter); // Twitter画像
	private Bitmap mRetryImage = BitmapFactory.decodeResource(getResources(),R.drawable.icon_retry); // リトライ画像
	private Bitmap mBackImage = BitmapFactory.decodeResource(getResources(),R.drawable.icon_back); // 戻る画像

	/**
	 * Loaded only in reset, with a default of 1000 seconds when nothing has been saved yet.
	 */
	private float best; // 自己ベスト

	/**
	 * Up to 3 simultaneous streams.
	 */
	private SoundPool soundPool; 	// サウンド処理
	private int buttonSoundID; 	// ボタン音
	private int successSoundID; 	// 成功
	private int failureSoundID; 	// 失敗

	private Paint p = new Paint(); // 文字用ペイント
	private Paint p2 = new Paint(); // 文字用ペイント
	private Paint p3 = new Paint(); // 背景用ペイント

	/**
	 * コンストラクタ
	 */
	public GameSurfaceView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFixedSize(getWidth(), getHeight());
		// ディスプレイの密度を取得
		SCALE = getContext().getResources().getDisplayMetrics().density;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// reset runs before the thread starts, so positions, paints and the first target are ready
		// for the first frame.
		reset();
		// スレッドの開始
		thread = new Thread(this);
		thread.start();
		// A new pool is made for each surface because surfaceDestroyed releases the old one; three
		// streams let the button, success and failure sounds overlap.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		buttonSoundID = soundPool.load(getContext(), R.raw.jump12, 1);
		successSoundID = soundPool.load(getContext(), R.raw.select10, 1);
		failureSoundID = soundPool.load(getContext(), R.raw.cancel02, 1);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

    /**
     * Clearing thread ends the run loop after its current pass, which is waited for. The next
     * surfaceCreated makes a new pool.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Thread running = thread;
        thread = null;
        try {
            running.join();
        } catch (InterruptedException e) {
        }
        soundPool.release();
    }
	
	public void run() {
		// The background is scaled from its full size to the view size; both rects stay fixed for
		// the life of this thread.
		Rect src = new Rect(0, 0, mBgImage.getWidth(), mBgImage.getHeight());
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		
		while( thread != null ){
            // ゲームクリア処理
			if (point < 100) {
				// Runs on every pass while under 100 points, even before start, but seconds is
				// drawn only once start is true; 12345 ms gives 12.345.
				time = System.currentTimeMillis() - started;
				seconds = (float)time / 1000;
			} else if (point == 100) {
				// Reached on the first pass after the 100th point; raising point to 101 keeps both
				// branches from running again until reset.
				clear();
				clear = true;
				point += 1;
			}

			// ターゲット画像の選択
			if (targetPre == 0) {
				// targetPre and target only ever hold 0 to 3 from nextInt(4), so one of these
				// branches picks each image.
				mTargetPreImage = mNikukyuu01Image;
			} else if (targetPre == 1) {
				mTargetPreImage = mNikukyuu02Image;
			} else if (targetPre == 2) {
				mTargetPreImage = mNikukyuu03Image;
			} else if (targetPre == 3) {
				mTargetPreImage = mNikukyuu04Image;
			}

			if (target == 0) {
				mTargetImage = mNikukyuu01Image;
			} else if (target == 1) {
				mTargetImage = mNikukyuu02Image;
			} else if (target == 2) {
				mTargetImage = mNikukyuu03Image;
			} else if (target == 3) {
				mTargetImage = mNikukyuu04Image;
			}

            // lockCanvas returns null when the surface is not available; that pass then skips both
            // the drawing and the sleep.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
            	// 背景
				canvas.drawBitmap(mBgImage, src, dst, null);
				// ゲーム表示
				canvas.drawBitmap(mTargetPreImage, getWidth() / 2 - mTargetPreImage.getWidth() / 3, 0, null); // 次のターゲット画像
				mTargetBoxObject.DrawBox(mTargetImage, canvas, p); // ターゲット表示

				mNikukyuu01BoxObject.DrawBox(mNikukyuu01Image, canvas, p);
				mNikukyuu02BoxObject.DrawBox(mNikukyuu02Image, canvas, p);
				mNikukyuu03BoxObject.DrawBox(mNikukyuu03Image, canvas, p);
				mNikukyuu04BoxObject.DrawBox(mNikukyuu04Image, canvas, p);

				// ゲームクリア時の画像処理
				if (clear) {
					// best is reloaded only in reset, so after clear() saves a faster time this
					// still compares against the old best and keeps showing the record image.
					// Otherwise it shows the gap: best 12.5 and seconds 14.2 give 1.700.
					if (best > seconds) {
						// Centred in the height less 50 * SCALE; a height of 1920 at SCALE 3 puts
						// the centre at y 885.
						canvas.drawBitmap(mRecordImage,getWidth() / 2 - mRecordImage.getWidth() / 2,((getHeight() - 50 * SCALE) / 2) - mRecordImage.getHeight()/2, null); // 記録更新画像
					} else {
						String stime = "自己ベストまであと" + String.format("%.3f",seconds - best)+"秒";
						canvas.drawText(stime, getWidth() / 2,((getHeight() - 50 * SCALE) / 2), p2);
					}
					canvas.drawBitmap(mClearImage,getWidth() / 2 - mClearImage.getWidth() / 2,mNikukyuu01Image.getHeight() / 2, null); // クリア画像
				}

				// Before the first tap, a dark overlay (alpha 200 of 255) and the start image
				// cover the board.
				if (start) {
					canvas.drawText(seconds + "秒",getWidth() / 2,getHeight() - 50 * SCALE - mBackImage.getHeight(), p); // 時間表示
				} else {
					canvas.drawRect(
							new Rect(0, 0, getWidth(), getHeight()), p3); // 背景黒色透明

					canvas.drawBitmap(mStartImage,
							getWidth() / 2 - mStartImage.getWidth() / 2,
							((getHeight() - 50 * SCALE) / 2) - mStartImage.getHeight()/2, null); // スタート画像
				}

				// The three buttons are drawn on every frame, both while playing and after
				// clearing.
				mTwitterBoxObject.appearBtn(); //ボタン表示
				mTwitterBoxObject.DrawBox(mTwitterImage, canvas, p); // Twitterボタン表示

				mRetryBoxObject.appearBtn(); //ボタン表示
				mRetryBoxObject.DrawBox(mRetryImage, canvas, p); // リトライボタン表示

                mBackBoxObject.appearBtn(); //ボタン表示
				mBackBoxObject.DrawBox(mBackImage, canvas, p); // 戻るボタン表示


                // Posting and then sleeping 50 ms holds drawing to about 20 frames per second.
                holder.unlockCanvasAndPost(canvas);
				// 休止
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Set by the tap that starts the round; time is measured from it.
	 */
	private long started; // スタート時刻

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
			// ゲーム処理
			if (!clear && start && point < 100) {
				// A hit on the matching pad nudges the target box, plays the success sound, turns
				// the preview into the target and picks a new preview. A hit on any other pad
				// plays only the failure sound and leaves point unchanged.
				if (mNikukyuu01BoxObject.defeat(x, y) && target == 0) {
					mTargetBoxObject.moveStart(5);
					soundPool.play(successSoundID, 1f, 1f, 1, 0, 1f); // 成功
					changeTarget();
					point += 1;
				} else if (mNikukyuu01BoxObject.defeat(x, y) && target != 0) {
					soundPool.play(failureSoundID, 1f, 1f, 1, 0, 1f); // 失敗
				}

				if (mNikukyuu02BoxObject.defeat(x, y) && target == 1) {
					mTargetBoxObject.moveStart(5);
					soundPool.play(successSoundID, 1f, 1f, 1, 0, 1f); // 成功
					changeTarget();
					point += 1;
				} else if (mNikukyuu02BoxObject.defeat(x, y) && target != 1) {
					soundPool.play(failureSoundID, 1f, 1f, 1, 0, 1f); // 失敗
				}

				if (mNikukyuu03BoxObject.defeat(x, y) && target == 2) {
					mTargetBoxObject.moveStart(5);
					soundPool.play(successSoundID, 1f, 1f, 1, 0, 1f); // 成功
					changeTarget();
					point += 1;
				} else if (mNikukyuu03BoxObject.defeat(x, y) && target != 2) {
					soundPool.play(failureSoundID, 1f, 1f, 1, 0, 1f); // 失敗
				}

				if (mNikukyuu04BoxObject.defeat(x, y) && target == 3) {
					mTargetBoxObject.moveStart(5);
					soundPool.play(successSoundID, 1f, 1f, 1, 0, 1f); // 成功
					changeTarget();
					point += 1;
				} else if (mNikukyuu04BoxObject.defeat(x, y) && target != 3) {
					soundPool.play(failureSoundID, 1f, 1f, 1, 0, 1f); // 失敗
				}
			}

			// The game branch above runs before start is set, so the tap that starts the round
			// never scores; a tap on the back button does not start it.
			if (!start && !mBackBoxObject.defeat(x, y)) {
				start = true;
				started = System.currentTimeMillis(); // 開始時刻の取得
			}

            // On press the buttons only animate and play a sound; their actions run on release at
            // the same spot.
            if(mBackBoxObject.defeat(x, y)){
                mBackBoxObject.moveStart(5);
                soundPool.play(buttonSoundID, 1f, 1f, 1, 0, 1f);
            }

			if(mRetryBoxObject.defeat(x, y)){
                mRetryBoxObject.moveStart(5);
                soundPool.play(buttonSoundID, 1f, 1f, 1, 0, 1f);
            }

			if(mTwitterBoxObject.defeat(x, y)){
                mTwitterBoxObject.moveStart(5);
                soundPool.play(buttonSoundID, 1f, 1f, 1, 0, 1f);
            }
			break;
		case MotionEvent.ACTION_UP:

            // Returns to Main without a transition animation; the cast needs the view's context to
            // be an Activity.
            if(mBackBoxObject.defeat(x, y)){
                Intent intent = new Intent(getContext(), Main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }


			if(mRetryBoxObject.defeat(x, y)){
				// Starts a new round: the score, flags and layout are reset and the saved best is
				// read again.
				reset();
			}

			if(mTwitterBoxObject.defeat(x, y)){
				Intent intent = new Intent(getContext(), Social.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(0, 0);
			}

			break;

		}
		// Returns true for every event, so this view keeps receiving the rest of the gesture,
		// including ACTION_UP.
		return true;
	}

	/**
	 * Called both when the surface is created and on retry. One changeTarget call makes the old
	 * preview the first target; on the first call targetPre is 0, so the first target is pad 0.
	 */
	private void reset(){
		clear = false;
		start = false;
		point = 0;
		changeTarget();

		// ボタンの配置
		mBackBoxObject.initGameClear(SCALE, 1, mBackImage.getWidth(), mBackImage.getHeight(), getWidth(), getHeight());
		mRetryBoxObject.initGameClear(SCALE, 2, mRetryImage.getWidth(), mRetryImage.getHeight(), getWidth(), getHeight());
		mTwitterBoxObject.initGameClear(SCALE, 3, mTwitterImage.getWidth(), mTwitterImage.getHeight(), getWidth(), getHeight());

		mTargetBoxObject.initGameBtn(0, mNikukyuu01Image.getWidth(), mNikukyuu01Image.getHeight(),
				getWidth(), getHeight()); // ゲームボタン

		mNikukyuu01BoxObject.initGameBtn(1, mNikukyuu01Image.getWidth(),
				mNikukyuu01Image.getHeight(), getWidth(), getHeight()); // ゲームボタン

		mNikukyuu02BoxObject.initGameBtn(2, mNikukyuu02Image.getWidth(),
				mNikukyuu02Image.getHeight(), getWidth(), getHeight()); // ゲームボタン

		mNikukyuu03BoxObject.initGameBtn(3, mNikukyuu03Image.getWidth(),
				mNikukyuu03Image.getHeight(), getWidth(), getHeight()); // ゲームボタン

		mNikukyuu04BoxObject.initGameBtn(4, mNikukyuu04Image.getWidth(),
				mNikukyuu04Image.getHeight(), getWidth(), getHeight()); // ゲームボタン

		// 自己ベストの読み込み
		best = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("best", 1000);

		// p draws the timer, p2 the red gap text and p3 the overlay; their sizes use the SCALE set
		// in the constructor.
		p.setAntiAlias(true);
		p.setTextSize(45 * SCALE);
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(Color.BLACK);

		p2.setAntiAlias(true);
		p2.setTextSize(20 * SCALE);
		p2.setTextAlign(Paint.Align.CENTER);
		p2.setColor(Color.RED);

		p3.setStyle(Paint.Style.FILL);
		p3.setColor(Color.argb(200, 0, 0, 0));
	}

	/**
	 * Stores the elapsed seconds as "best". commit() writes synchronously before returning.
	 */
	private void saveBest(){
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext()); // プリファレンス
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putFloat("best", seconds);
		mEditor.commit();
	}

	/**
	 * Called once from the run loop when point reaches 100. The time is saved only if it is
	 * strictly lower than the loaded best, which on a first play is the default of 1000.
	 */
	public void clear() {
		if (best > seconds) {
			saveBest();
		}
	}

	public void changeTarget() {
		// The previewed pad becomes the current one before a new preview is chosen.
		target = targetPre;
		// Seeding from the clock means two calls in the same millisecond give the same next value;
		// the same pad may repeat.
		Random random = new Random(new Date().getTime());
		targetPre = random.nextInt(4);
	}
}
