package com.wellatro.nanshen;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches the app from its launcher activity against the news API stand-in, goes through the
 * guide as a first-time user (Next on the channels the guide offers), prints what the screen it reaches shows and
 * writes target/start.png. Run with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void start() throws Exception {
		// The position is set before the launch, so fixes are already arriving when the app first
		// asks for one.
		AppDriver.setLocation(22.54, 114.06);
		Activity screen = AppDriver.launch(true);
		// With no condition, settle runs the full five seconds, giving the home screen's requests
		// time to answer before its texts are read.
		AppDriver.settle(5000, null);
		System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.texts(screen.getWindow().getDecorView()));
		AppDriver.screenshot(screen, "target/start.png");
		System.out.println("calls to the news API: " + AppDriver.server.calls);
		System.out.println("screenshot: target/start.png");
	}
}
