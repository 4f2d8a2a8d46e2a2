package com.quarirex.cspot.SamePad;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that run the app on Robolectric with the device's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnDevice {
	@Before
	public void setUpDevice() throws Exception {
		Device.setUp();
	}

	@After
	public void tearDownDevice() {
		Device.tearDown();
	}
}
