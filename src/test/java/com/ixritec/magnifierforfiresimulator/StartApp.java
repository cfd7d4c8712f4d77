package com.ixritec.magnifierforfiresimulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric on a device with a camera and Play services, taps Start and
 * Fire, and saves the start scene and the burning game scene under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends MainActivityTest
{
	/**
	 * Being a subclass, this class also runs every test it inherits.
	 */
	@Test public void run() throws Exception
	{
		launch(true, true);
		save("start");
		startFire();
		idle();
		save("game");
	}
	
	void save(String name) throws Exception
	{
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws on a zero size, so the decor view must already be laid out; setup in
		// launch does that.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
			Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		new File("target/screens").mkdirs();
		try	(FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
