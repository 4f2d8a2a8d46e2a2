/*
 * Checks the screens reached from Main and the ad slot. openFromMain taps a title button, checks
 * which activity was asked for and starts it. backLeadsTo checks that a screen's back icon and the
 * back key both ask for the given screen. The recommend banners open the studio page in a web view
 * or the offer-wall screens, whose back control is the first child of the top layer of their
 * content. The last test checks, under two locales, that the ad slot holds only the app's own
 * banner.
 */
package com.quarirex.cspot.SamePad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.Test;

/** Help, credits, recommend and what it opens, and the ad banner. */
public class ScreensTest extends OnDevice {
	/** Taps the button on Main and starts the screen it asks for. */
	private Activity openFromMain(int button, Class<? extends Activity> screen) throws Exception {
		// Main is started afresh each time, so every screen is reached from a new title screen.
		Device.tap(Device.surface(Device.start(Main.class)), button);
		Intent next = Device.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Device.start(next);
	}

	/** Its back button and the back key both lead to the given screen. */
	private void backLeadsTo(Activity screen, Class<? extends Activity> to) {
		Device.tap(Device.surface(screen), R.drawable.icon_back);
		// started() consumes the request, so the check after the back key sees only what the key
		// asked for.
		assertEquals(to.getName(), Device.started());
		Device.pressBack(screen);
		assertEquals(to.getName(), Device.started());
	}

	@Test
	public void helpShowsItsFiveLinesAndGoesBack() throws Exception {
		Activity help = openFromMain(R.drawable.icon_help, Help.class);
		float scale = help.getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16 * scale);
		paint.setColor(Color.BLACK);
		Bitmap frame = DeviceSurface.frame(Device.surface(help));
		int[] lines = {R.string.text_help1, R.string.text_help2, R.string.text_help3,
				R.string.text_help4, R.string.text_help5};
		// Baselines are in dp; at density 1.5 the third line is drawn at x 30 and y 450 pixels.
		int[] rows = {250, 270, 300, 320, 340};
		for (int i = 0; i < lines.length; i++) {
			assertTrue(Device.shows(frame, help.getString(lines[i]), paint, 20 * scale, rows[i] * scale));
		}
		backLeadsTo(help, Main.class);
	}

	@Test
	public void creditsGoBack() throws Exception {
		Activity credits = openFromMain(R.drawable.icon_info, Credits.class);
		assertTrue(Device.showing(Device.surface(credits), R.drawable.title_credits));
		backLeadsTo(credits, Main.class);
	}

	@Test
	public void recommendGoesBackButNotForATouchOnTheButtonsEdge() throws Exception {
		Activity recommend = openFromMain(R.drawable.icon_recommend, Recommend.class);
		SurfaceView screen = Device.surface(recommend);
		Rect back = Device.find(DeviceSurface.frame(screen), Device.colour(R.drawable.icon_back), 0);
		// Taps on the found area's left column and top row must ask for nothing, so an edge touch
		// counts as a miss; backLeadsTo then taps the centre.
		Device.tap(screen, new Point(back.left, back.centerY()));
		Device.tap(screen, new Point(back.centerX(), back.top));
		assertNull(Device.nextStarted());
		backLeadsTo(recommend, Main.class);
	}

	@Test
	public void firstBannerShowsTheStudioPage() throws Exception {
		Activity recommend = openFromMain(R.drawable.icon_recommend, Recommend.class);
		Activity page = openBanner(recommend, R.drawable.banner_ad01, AdCspot.class);
		ViewGroup content = page.findViewById(android.R.id.content);
		// The web view is the content's first child and must have loaded the studio URL.
		assertEquals(Device.STUDIO, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
		offerBackLeadsToRecommend(page);
	}

	@Test
	public void secondAndThirdBannersOpenTheOfferWalls() throws Exception {
		Activity recommend = openFromMain(R.drawable.icon_recommend, Recommend.class);
		offerBackLeadsToRecommend(openBanner(recommend, R.drawable.banner_ad02, AdGameFeat.class));
		offerBackLeadsToRecommend(openBanner(recommend, R.drawable.banner_ad03, AdAppc.class));
	}

	private Activity openBanner(Activity recommend, int banner, Class<? extends Activity> screen)
			throws Exception {
		Device.tap(Device.surface(recommend), banner);
		Activity opened = Device.start(Device.nextStarted());
		assertEquals(screen, opened.getClass());
		return opened;
	}

	private void offerBackLeadsToRecommend(Activity offer) throws Exception {
		ViewGroup content = offer.findViewById(android.R.id.content);
		// The last child of content is the layer on top of the offer screen, and its first child
		// is the back control clicked here.
		ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		layer.getChildAt(0).performClick();
		assertEquals(Recommend.class.getName(), Device.started());
		assertTrue(offer.isFinishing());

		// The click finished the screen, so a new one is started to check the back key as well.
		offer = Device.start(new Intent(offer, offer.getClass()));
		Device.pressBack(offer);
		assertEquals(Recommend.class.getName(), Device.started());
		assertTrue(offer.isFinishing());
	}

	@Test
	public void failedAdsFallBackToTheHouseBannerThatOpensTheStudioPage() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			// The slot must show the house banner under both locales; the default locale saved
			// before the loop is restored in finally.
			for (Locale where : new Locale[] {Locale.JAPAN, Locale.US}) {
				Locale.setDefault(where);
				ViewGroup slot = Device.start(Main.class).findViewById(R.id.ads_parent);
				// Exactly one child, the banner with id myAds, means nothing else is left in the
				// slot.
				assertEquals(1, slot.getChildCount());
				ImageView banner = (ImageView) slot.getChildAt(0);
				assertEquals(R.id.myAds, banner.getId());
				banner.performClick();
				Intent page = Device.nextStarted();
				assertEquals(Uri.parse(Device.STUDIO), page.getData());
				// Masking with NEW_TASK requires only that flag to be set and ignores the others.
				assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} finally {
			Locale.setDefault(locale);
		}
	}
}
