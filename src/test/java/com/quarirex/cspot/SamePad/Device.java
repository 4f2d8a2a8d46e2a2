package com.quarirex.cspot.SamePad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import adserver.AdServer;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What a device gives the app and Robolectric does not: media that plays, the ad server's
 * stand-in on loopback, and touches on what the screen shows.
 */
final class Device {
	static final String STUDIO = "http://studio.example/android/";
	static AdServer adServer;

	static void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		adServer = new AdServer("ads.vendor.example", Paths.get("src/main/res/drawable/icon_cspot.png"), STUDIO);
		HttpsURLConnection.setDefaultSSLSocketFactory(adServer.trusting());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(adServer.tunnelPort()));
	}

	static void tearDown() {
		DeviceSurface.destroyAll();
		adServer.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** Starts the activity the intent names, as the system does, and lays it out. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Activity start(Class<? extends Activity> type) throws ClassNotFoundException {
		return start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the launcher activity that the manifest names, as the home screen does. */
	static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo;
		return start(main.setClassName(info.packageName, info.name));
	}

	/** The next activity the app asked for, waiting for it as long as ms. */
	static Intent awaitStarted(long ms) throws InterruptedException {
		long until = System.currentTimeMillis() + ms;
		Intent next;
		while ((next = nextStarted()) == null && System.currentTimeMillis() < until) {
			Thread.sleep(20);
		}
		return next;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static SurfaceView surface(Activity activity) {
		return (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void touch(SurfaceView view, int action, Point at) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, at.x, at.y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Press and release. */
	static void tap(SurfaceView view, Point at) {
		touch(view, MotionEvent.ACTION_DOWN, at);
		touch(view, MotionEvent.ACTION_UP, at);
	}

	/**
	 * Taps the middle of where the screen shows the drawable once it has come to rest: found at
	 * the same place in two frames in a row.
	 */
	static void tap(SurfaceView view, int drawable) {
		int colour = colour(drawable);
		long until = System.currentTimeMillis() + 5000;
		Rect before = null, at = find(DeviceSurface.frame(view), colour, 0);
		while (at == null || !at.equals(before)) {
			if (System.currentTimeMillis() > until) {
				throw new AssertionError((at == null ? "not on the screen: " : "never at rest: ") + drawable);
			}
			before = at;
			at = find(DeviceSurface.frame(view), colour, 0);
		}
		tap(view, new Point(at.centerX(), at.centerY()));
	}

	/** Whether the view's screen shows the drawable anywhere. */
	static boolean showing(SurfaceView view, int drawable) {
		return find(DeviceSurface.frame(view), colour(drawable), 0) != null;
	}

	/** The colour that most of the drawable's opaque pixels have. */
	static int colour(int drawable) {
		Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		Map<Integer, Integer> counts = new HashMap<>();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int c = image.getPixel(x, y);
				if (c >>> 24 == 0xff) {
					counts.merge(c, 1, Integer::sum);
				}
			}
		}
		return counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
	}

	/** Where the frame shows that colour from row minY down, or null. */
	static Rect find(Bitmap frame, int colour, int minY) {
		Rect found = null;
		for (int y = minY; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				if (frame.getPixel(x, y) == colour) {
					if (found == null) {
						found = new Rect(x, y, x + 1, y + 1);
					}
					found.union(x, y);
				}
			}
		}
		return found;
	}

	/** Whether the frame shows the text as the paint draws it there, on its background. */
	static boolean shows(Bitmap frame, String text, Paint paint, float x, float y) {
		int top = (int) (y - paint.getTextSize()), height = (int) (paint.getTextSize() * 5 / 4);
		Bitmap expected = frame.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(expected);
		Paint background = new Paint();
		background.setColor(frame.getPixel(0, top));
		canvas.drawRect(0, top, frame.getWidth(), top + height, background);
		canvas.drawText(text, x, y, paint);
		return Bitmap.createBitmap(expected, 0, top, frame.getWidth(), height)
				.sameAs(Bitmap.createBitmap(frame, 0, top, frame.getWidth(), height));
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The class of the next activity the app asked for. */
	static String started() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getClassName();
	}
}
