/*
 * Hosts the title screen: it starts looping background music and shows a full-screen
 * MainSurfaceView with an inflated ads layout on top. When paused, it stops the music and
 * finishes. Because finish() runs in onPause, leaving the screen closes it, and onDestroy then
 * releases the player.
 */
package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

public class Main extends Activity {
    private Ads mAds;
    private MediaPlayer mBgmMediaPlayer;// BGM

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // フルスクリーン
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // タイトルを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Music starts before the view is set, so it plays from the moment the screen opens.
        playBgm(); // bgmの再生

        setContentView(new MainSurfaceView(this));

        // 広告
        View v = getLayoutInflater().inflate(R.layout.ads_wrapper, null);

        addContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mAds = new Ads(Main.this);
        mAds.setAdsRandom();
    }

    public void onPause() {
        super.onPause();
        stopBgm(); // BGMの停止
        finish();
    }

    public void onDestroy(){
        super.onDestroy();
        mBgmMediaPlayer.release();
        finish();
    }

    /**
     * BGM再生
     */
    public void playBgm(){
        // create returns a prepared player, so the usual path is the else branch that loops and
        // starts it. A stopped player must be prepared again before start, which the first branch
        // does.
        mBgmMediaPlayer = MediaPlayer.create(this, R.raw.game_maoudamashii_5_village05);
        try {
            if (mBgmMediaPlayer.isPlaying()) {
                mBgmMediaPlayer.stop();
                try {
                    mBgmMediaPlayer.prepare();
                    mBgmMediaPlayer.setLooping(true);
                    mBgmMediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mBgmMediaPlayer.setLooping(true);
                mBgmMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * BGM停止
     */
    public void stopBgm(){
        // Stops the player only if it is playing; the instance is kept for release in onDestroy.
        if (mBgmMediaPlayer.isPlaying()) {
            mBgmMediaPlayer.stop();
        }
    }
}
