package com.quarirex.cspot.SamePad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void launcherShowsTheLogoThenStartsMainAfterTwoSeconds() throws Exception {
		long launched = System.currentTimeMillis();
		Activity opening = Device.launch();
		assertEquals(Opening.class, opening.getClass());
		ImageView logo = opening.findViewById(R.id.cspot_opening);
		assertEquals(R.drawable.cspot_opening, shadowOf(logo.getDrawable()).getCreatedFromResId());

		assertEquals(Main.class.getName(), Device.awaitStarted(3000).getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - launched >= 2000);
	}
}
