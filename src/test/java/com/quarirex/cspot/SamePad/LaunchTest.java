/*
 * Checks the launcher hand-over: the manifest's launcher activity must be Opening showing its
 * logo, and Main must be asked for no sooner than two seconds after launch, and not at all if
 * Opening is paused first.
 */
package com.quarirex.cspot.SamePad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends OnDevice {
	@Test
	public void launcherShowsTheLogoThenStartsMainAfterTwoSeconds() throws Exception {
		long launched = System.currentTimeMillis();
		Activity opening = Device.launch();
		assertEquals(Opening.class, opening.getClass());
		ImageView logo = opening.findViewById(R.id.cspot_opening);
		assertEquals(R.drawable.cspot_opening, shadowOf(logo.getDrawable()).getCreatedFromResId());

		assertEquals(Main.class.getName(), Device.awaitStarted(3000).getComponent().getClassName());
		// Timed from before launch, so the two seconds cover Opening's whole start.
		assertTrue(System.currentTimeMillis() - launched >= 2000);
	}

	@Test
	public void leavingTheLogoBeforeTwoSecondsStartsNoMain() throws Exception {
		// Pausing right after setup leaves Opening early; three seconds with no started intent
		// shows the delayed start was dropped.
		Robolectric.buildActivity(Opening.class).setup().pause();
		assertNull(Device.awaitStarted(3000));
	}
}
