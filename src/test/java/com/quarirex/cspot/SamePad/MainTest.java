/*
 * Checks the title screen: its looping music, the best time drawn from saved preferences, the
 * buttons that ask for Game, the market page and Social, and the cross-promotion icon fetched from
 * the ad server. Buttons are found on frames read through DeviceSurface.frame by their drawables'
 * main colours. Device.setUp starts the ad server before each test, and Device.tearDown stops it
 * afterward.
 */
package com.quarirex.cspot.SamePad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The title screen: its music, best time, buttons and cross-promotion icon, and the way into the other screens. */
public class MainTest extends OnDevice {
	private SurfaceView title() throws Exception {
		return Device.surface(Device.start(Main.class));
	}

	@Test
	public void titleLoopsItsMusicAndShowsTheSavedBestUntilPaused() throws Exception {
		Device.prefs().edit().putFloat("best", 12.5f).commit();
		List<MediaPlayer> players = new ArrayList<>();
		// The create listener collects every MediaPlayer the app makes, so the title music is
		// taken as the first one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		MediaPlayer bgm = players.get(0);
		assertEquals(R.raw.game_maoudamashii_5_village05, shadowOf(bgm).getSourceResId());
		assertTrue(bgm.isPlaying());
		assertTrue(bgm.isLooping());
		// Size and baseline are in dp; at density 2 the text is 36 pixels high with its baseline
		// at 670 pixels.
		float scale = main.get().getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(18 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		Bitmap frame = DeviceSurface.frame(Device.surface(main.get()));
		assertTrue(Device.shows(frame, "ベストタイム 12.5秒", paint, frame.getWidth() / 2, 335 * scale));
		// The same check with another value must fail, showing the comparison tells different best
		// times apart.
		assertFalse(Device.shows(frame, "ベストタイム 0.0秒", paint, frame.getWidth() / 2, 335 * scale));

		main.pause();
		assertFalse(bgm.isPlaying());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void playStartsTheGameOnRelease() throws Exception {
		SurfaceView title = title();
		Rect play = Device.find(DeviceSurface.frame(title), Device.colour(R.drawable.icon_play), 0);
		// Pressing alone must ask for nothing; Game is asked for only on release.
		Device.touch(title, MotionEvent.ACTION_DOWN, new Point(play.centerX(), play.centerY()));
		assertNull(Device.nextStarted());
		Device.touch(title, MotionEvent.ACTION_UP, new Point(play.centerX(), play.centerY()));
		assertEquals(Game.class.getName(), Device.started());
	}

	@Test
	public void ratingOpensTheMarketPage() throws Exception {
		Device.tap(title(), R.drawable.icon_rating);
		Intent market = Device.nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.quarirex.cspot.SamePad"), market.getData());
	}

	@Test
	public void twitterTweetsTheSavedBestTime() throws Exception {
		// 23.75 is exact as a float, so the tweet text holds exactly "23.75秒".
		Device.prefs().edit().putFloat("best", 23.75f).commit();
		Device.tap(title(), R.drawable.icon_twitter);
		Intent social = Device.nextStarted();
		assertEquals(Social.class.getName(), social.getComponent().getClassName());

		// Starting Social runs its onCreate, which asks for the view intent; getQueryParameter
		// decodes the encoded text.
		Device.start(social);
		Intent tweet = Device.nextStarted();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals("twitter.com", tweet.getData().getHost());
		assertTrue(tweet.getData().getQueryParameter("text").contains("23.75秒"));
	}

	@Test
	public void crossPromotionIconFromTheAdServerOpensItsUrl() throws Exception {
		SurfaceView title = title();
		Rect icon = null;
		// The icon shows only once the app has fetched it from the server, so up to 30 frames are
		// checked before giving up.
		for (int i = 0; i < 30 && icon == null; i++) {
			icon = Device.find(DeviceSurface.frame(title), Device.colour(R.drawable.icon_cspot), 0);
		}
		assertNotNull(icon);
		Device.tap(title, new Point(icon.centerX(), icon.centerY()));
		assertEquals(Uri.parse(Device.STUDIO), Device.nextStarted().getData());
	}

	@Test
	public void titleWorksWithoutTheAdServer() throws Exception {
		// With the server stopped before Main starts, the one-second wait gives the fetch time to
		// fail, and play must still work.
		Device.adServer.stop();
		SurfaceView title = title();
		Thread.sleep(1000);
		Bitmap frame = DeviceSurface.frame(title);
		assertNull(Device.find(frame, Device.colour(R.drawable.icon_cspot), 0));
		Device.tap(title, R.drawable.icon_play);
		assertEquals(Game.class.getName(), Device.started());
	}
}
