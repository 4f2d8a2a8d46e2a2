/*
 * Plays the game through its screen. open starts Game and records each pad's main colour and the
 * pad height. pad reads the target's colour from the top band and finds a pad below it with that
 * colour or another. The SoundPool shadow and the saved "best" preference then show what the taps
 * did. A wrong tap must play cancel02, a right one select10, and a hundred right taps clear the
 * round.
 */
package com.quarirex.cspot.SamePad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.SurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/** The game, played through touches on what its screen shows. */
public class GameTest extends OnDevice {
	private static final int[] PADS = {R.drawable.nikukyuu01, R.drawable.nikukyuu02,
			R.drawable.nikukyuu03, R.drawable.nikukyuu04};

	private Activity game;
	private SurfaceView screen;
	private int padHeight;
	private final int[] padColours = new int[PADS.length];

	private void open() throws Exception {
		game = Device.start(Game.class);
		screen = Device.surface(game);
		// The first pad's height marks the top band where the target is drawn; pads are looked for
		// only below it.
		padHeight = BitmapFactory.decodeResource(game.getResources(), PADS[0]).getHeight();
		for (int i = 0; i < PADS.length; i++) {
			padColours[i] = Device.colour(PADS[i]);
		}
	}

	/** The colour of the big target, and the pad below that has it. */
	private Point pad(boolean matching) {
		Bitmap frame = DeviceSurface.frame(screen);
		// The target is sampled at the middle of that band: half the frame's width across, half a
		// pad's height down.
		int target = frame.getPixel(frame.getWidth() / 2, padHeight / 2);
		for (int colour : padColours) {
			// With matching true this picks the pad coloured like the target; with false it picks
			// the first pad of any other colour, giving a wrong tap.
			if ((colour == target) == matching) {
				// Starting the search at padHeight skips the target itself, which shares the
				// matching pad's colour.
				Rect at = Device.find(frame, colour, padHeight);
				return new Point(at.centerX(), at.centerY());
			}
		}
		throw new AssertionError("no target on the screen");
	}

	private ShadowSoundPool sounds() throws Exception {
		// soundPool is read by reflection from the screen, a GameSurfaceView, so its Robolectric
		// shadow can report which sound resources were played.
		Field field = GameSurfaceView.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(screen));
	}

	private void tapRightPads(int times) {
		for (int i = 0; i < times; i++) {
			Device.tap(screen, pad(true));
		}
	}

	@Test
	public void hundredRightTapsClearTheGameAndSaveTheBest() throws Exception {
		open();
		assertTrue(Device.showing(screen, R.drawable.icon_start));
		long started = System.currentTimeMillis();
		// The clock starts just before this first tap, so the saved best, in seconds, must not
		// exceed the time measured here.
		Device.tap(screen, new Point(screen.getWidth() / 2, screen.getHeight() / 2));
		assertFalse(Device.showing(screen, R.drawable.icon_start));

		Device.tap(screen, pad(false));
		assertTrue(sounds().wasResourcePlayed(R.raw.cancel02));
		assertFalse(sounds().wasResourcePlayed(R.raw.select10));
		// After one wrong and 99 right taps there is still no clear and no saved best, which shows
		// the wrong tap did not count toward the hundred.
		tapRightPads(99);
		assertTrue(sounds().wasResourcePlayed(R.raw.select10));
		assertFalse(Device.showing(screen, R.drawable.icon_clear));
		assertFalse(Device.prefs().contains("best"));

		tapRightPads(1);
		float elapsed = (System.currentTimeMillis() - started) / 1000f;
		assertTrue(Device.showing(screen, R.drawable.icon_clear));
		assertTrue(Device.showing(screen, R.drawable.icon_record));
		float best = Device.prefs().getFloat("best", 0);
		assertTrue(best > 0 && best <= elapsed);

		Device.tap(screen, R.drawable.icon_retry);
		assertTrue(Device.showing(screen, R.drawable.icon_start));
		assertFalse(Device.showing(screen, R.drawable.icon_clear));
	}

	@Test
	public void aSlowerClearKeepsTheOldBest() throws Exception {
		// A saved best of 0.5 seconds is taken as faster than a clear made through these taps, so
		// the game must keep it and show no record icon.
		Device.prefs().edit().putFloat("best", 0.5f).commit();
		open();
		Device.tap(screen, new Point(screen.getWidth() / 2, screen.getHeight() / 2));
		tapRightPads(100);
		assertTrue(Device.showing(screen, R.drawable.icon_clear));
		assertFalse(Device.showing(screen, R.drawable.icon_record));
		assertEquals(0.5f, Device.prefs().getFloat("best", 0), 0);
	}

	@Test
	public void aTapOnBackStartsNoClockAndBackLeadsToMain() throws Exception {
		open();
		// Back is tapped before any round starts; it must ask for Main and leave the start icon
		// showing.
		Device.tap(screen, R.drawable.icon_back);
		assertEquals(Main.class.getName(), Device.started());
		assertTrue(Device.showing(screen, R.drawable.icon_start));

		Device.pressBack(game);
		assertEquals(Main.class.getName(), Device.started());
		Device.tap(screen, R.drawable.icon_twitter);
		assertEquals(Social.class.getName(), Device.started());
		// Each started() call consumes one request, so null here shows nothing beyond Social was
		// asked for.
		assertNull(Device.nextStarted());
	}
}
