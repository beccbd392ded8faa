/*
 * Runs the app under Robolectric on a landscape 800x480 dp screen with native graphics, starting
 * from a launcher intent for StartActivity. It builds each activity that the current one starts,
 * idling 2500 ms after each so timed hand-offs can fire. Once nothing more starts, it gives the
 * last activity window focus, draws its decor view into a bitmap, and writes the bitmap as a PNG.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start, not a test: Robolectric is the launcher. It starts StartActivity as the launcher
 * intent does, follows each activity it opens, and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		// Gives every media source a one-hour duration and no preparation delay, so the shadow
		// media player can play.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(org.robolectric.RuntimeEnvironment.getApplication(), StartActivity.class);
		Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		Intent next;
		// Ends when an activity has started nothing more during its wait.
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
			ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		activity.onWindowFocusChanged(true);
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		View decor = activity.getWindow().getDecorView();
		// Drawn at the decor view's laid-out size; the PNG's quality argument of 100 does not
		// change lossless output.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and try-with-resources closes
		// the stream.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
