package com.quarirex.cspot.SamePad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start (README): runs the launcher on Robolectric as Android does, lets Opening hand over,
 * starts what it asked for and writes what the title screen shows to target/samepad-title.png.
 */
public class Start extends OnDevice {
	@Test
	public void start() throws Exception {
		Device.launch();
		Activity main = Device.start(Device.awaitStarted(5000));
		Thread.sleep(1000);
		Bitmap screen = DeviceSurface.frame(Device.surface(main)).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(screen);
		ViewGroup content = main.findViewById(android.R.id.content);
		for (int i = 1; i < content.getChildCount(); i++) {
			View layer = content.getChildAt(i);
			canvas.save();
			canvas.translate(layer.getLeft(), layer.getTop());
			layer.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream("target/samepad-title.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SamePad: " + main.getClass().getSimpleName()
				+ " is up; its screen is in target/samepad-title.png");
	}
}
