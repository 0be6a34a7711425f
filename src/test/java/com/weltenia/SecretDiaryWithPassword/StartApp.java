/*
 * Launches the app the way a home-screen launcher would, under Robolectric on a 360x640 dp hdpi
 * screen, and saves a PNG of its first screen. It first starts RecoveryServer on port 443 with
 * target/outbox.txt, and if the port is already in use it prints a note and carries on. The
 * activity is not named: it is found through the package manager's launch intent, then fully set
 * up. The main looper is drained before drawing.
 */
package com.weltenia.SecretDiaryWithPassword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import recovery.RecoveryServer;

/**
 * Starts the app as its launcher would, on Robolectric: the recovery server stand-in on port 443
 * (its outbox is target/outbox.txt), then the manifest's launcher activity, and writes a picture
 * of the first screen to target/start.png (or -Dstart.picture=FILE).
 *
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		try {
			RecoveryServer.start(443, new File("target", "outbox.txt"));
		} catch (BindException e) {
			System.out.println("Port 443 is taken: the recovery server is not started");
		}
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the queued main-thread work so that layout and any dialogs shown at start exist
		// before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		// Dialogs have their own windows and are missing from the activity's decor view, so each
		// one still showing is drawn onto the same canvas on top.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialog.getWindow().getDecorView().draw(canvas);
		// The start.picture system property overrides the output path, which defaults to
		// target/start.png.
		File file = new File(System.getProperty("start.picture", "target/start.png"));
		OutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("First screen of " + launcher.getName() + ": " + file.getAbsolutePath());
	}
}
