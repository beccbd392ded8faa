/*
 * Walks through the menu screens under Robolectric, starting from a MenuActivity that
 * Player.launch reaches through the start and splash screens. It checks which fragment is shown
 * after taps and back presses, how the scenery and music change, and how settings survive a new
 * launch. Private fields are read or driven through reflection where no public access exists, such
 * as the music player and the cloud mover. Each new launch rereads the saved preferences, while
 * the static App.music is shared by every activity.
 */
package com.telrelor.memorygame.fragments;

import static com.telrelor.memorygame.fragments.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrelor.framework.SplashScreen;
import com.telrelor.promotion.PromotionActivity;
import com.telrelor.tools.MusicEffect;
import com.telrelor.tools.ObjectMover;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start, the category and level screens, settings, about, back. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MenuActivity activity = launch();

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theStartOpensTheCategoryScreenWithCloudsAndMusic() throws Exception {
		assertEquals(activity.getPackageName(), App.PACKAGE_NAME);
		assertTrue(shown(activity, R.id.categoryFragment));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cloud1).getVisibility());
		java.lang.reflect.Field player = MusicEffect.class.getDeclaredField("player");
		player.setAccessible(true);
		// Reads MusicEffect's private player from the shared App.music to see that the music
		// really plays.
		assertTrue(((MediaPlayer) player.get(App.music)).isPlaying());
		java.lang.reflect.Field mover = MenuActivity.class.getDeclaredField("cloudMover");
		mover.setAccessible(true);
		((ObjectMover) mover.get(activity)).resume();
		AbsoluteLayout.LayoutParams cloud = (AbsoluteLayout.LayoutParams) activity
				.findViewById(R.id.cloud1).getLayoutParams();
		idle(50);
		int moved = 0;
		// Ten 100 ms steps after a 50 ms settle; summing the absolute changes counts movement in
		// either direction, so 10 means ten pixels in one second.
		for (int i = 0; i < 10; i++) {
			int x = cloud.x;
			idle(100);
			moved += Math.abs(cloud.x - x);
		}
		assertEquals(10, moved);
	}

	@Test
	public void theSplashOpensTheMenuAfterItsWait() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idle(1900);
		// Nothing starts at 1900 ms, but the menu has started by 2000 ms, which places the splash
		// delay between the two.
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aCategoryPickChangesTheSceneryAndOpensItsLevels() {
		for (int i = 1; i <= 9; i++)
			assertEquals("1/10", text(getTextViewId(i)));
		tap(activity, R.id.dogButton);
		idle(800);
		assertTrue(shown(activity, R.id.levelFragment));
		assertEquals("Total Score :0", text(R.id.overallScore));
		ImageView dog = (ImageView) activity.findViewById(R.id.dog);
		assertEquals(View.VISIBLE, dog.getVisibility());
		// The shadow records which resource a drawable was made from, which identifies the
		// background.
		assertEquals(R.drawable.dog_bg, shadowOf(activity.findViewById(R.id.root).getBackground())
				.getCreatedFromResId());
		// The dog walks, stops to play its chick animation, then walks on.
		int frames = 0;
		// Up to 200 steps of 100 ms, until three images other than the resting chick frame and "no
		// image" have been seen.
		for (int t = 0; t < 200 && frames < 3; t++) {
			idle(100);
			if (image(dog) != App.chickAnimation[0] && image(dog) != 0)
				frames++;
		}
		assertEquals(3, frames);
		idle(2000);
		assertEquals(App.chickAnimation[0], image(dog));
		// The dog is back on its resting frame, and its x changes during the next second, so it
		// walks on.
		int stopped = ((android.widget.AbsoluteLayout.LayoutParams) dog.getLayoutParams()).x;
		idle(1000);
		assertNotEquals(stopped, ((android.widget.AbsoluteLayout.LayoutParams) dog.getLayoutParams()).x);
		tap(activity, R.id.home);
		tap(activity, R.id.candyButton);
		idle(800);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.candy).getVisibility());
		assertNotNull(activity.findViewById(R.id.candyBg).getAnimation());
		// Picking the candy category swaps in its scenery and hides the dog.
		assertEquals(View.INVISIBLE, dog.getVisibility());
	}

	/**
	 * A landscape 800x480 dp screen, on which the dog's bottom edge must stay within the window.
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void thePickedDogStandsInsideTheWindow() {
		tap(activity, R.id.dogButton);
		idle(800);
		View dog = activity.findViewById(R.id.dog);
		int[] at = new int[2];
		dog.getLocationInWindow(at);
		assertTrue(at[1] + dog.getHeight() <= activity.getWindow().getDecorView().getHeight());
	}

	/**
	 * Maps 1 to 9 onto the category labels; any other value falls outside the array and throws.
	 */
	private static int getTextViewId(int i) {
		return new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
				R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9 }[i - 1];
	}

	@Test
	public void theSettingsButtonOpensSettings() {
		// Searches only the category fragment's view, so a settingsButton held by another fragment
		// is not picked.
		ImageButton settings = (ImageButton) fragment(activity, R.id.categoryFragment).getView()
				.findViewById(R.id.settingsButton);
		tap(settings);
		assertTrue(shown(activity, R.id.settingsFragment));
	}

	@Test
	public void theLevelScreenOpensOnlyUnlockedLevelsAndGoesHome() {
		LevelFragment levels = fragment(activity, R.id.levelFragment);
		tap(activity, R.id.fishButton);
		for (int n = 1; n <= 10; n++)
			assertEquals("" + n, text(levels.texts[n - 1]));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.levelNo2).getVisibility());
		tap(activity, R.id.level2Bg);
		// Level 2 is still locked, so its number is hidden and tapping it starts no game.
		assertFalse(shown(activity, R.id.gameFragment));
		tap(activity, R.id.level1Bg);
		assertTrue(shown(activity, R.id.gameFragment));
		activity.onBackPressed();
		idle(100);
		tap(activity, R.id.home);
		assertTrue(shown(activity, R.id.categoryFragment));
		assertFalse(shown(activity, R.id.levelFragment));
	}

	@Test
	public void theLevelScreenShowsSavedStars() {
		LevelFragment levels = fragment(activity, R.id.levelFragment);
		// Category 2 (the fish button), level 1, 2 stars, 700 points; so the second star is filled
		// and the third stays transparent.
		levels.setScore(2, 1, 2, 700);
		tap(activity, R.id.fishButton);
		assertEquals("Total Score :700", text(R.id.overallScore));
		assertEquals(R.drawable.star, image((ImageView) activity.findViewById(R.id.level1_2)));
		assertEquals(R.drawable.level_transparent_star,
				image((ImageView) activity.findViewById(R.id.level1_3)));
	}

	@Test
	public void settingsToggleAndSliderAreSavedAndReadBackOnANewStart() {
		tap(activity, R.id.settingsButton);
		((SeekBar) activity.findViewById(R.id.fxBar)).setProgress(90);
		tap(activity, R.id.musicButton);
		// Music off sets the volume to zero.
		assertEquals(0, App.music.getVolume(), 0);
		tap(activity, R.id.musicButton);
		// Turning music back on gives the curve 1 - ln(100 - p) / ln(100) at progress 99, which is
		// 1 - 0 = 1.
		assertEquals(1 - Math.log(100 - 99) / Math.log(100), App.music.getVolume(), 1e-6);
		((SeekBar) activity.findViewById(R.id.musicBar)).setProgress(90);
		// At progress 90 the curve gives 1 - ln 10 / ln 100 = 1 - 0.5 = 0.5.
		assertEquals(0.5, App.music.getVolume(), 1e-6);
		MenuActivity again = launch();
		assertEquals(90, ((SeekBar) again.findViewById(R.id.fxBar)).getProgress());
		// The effects slider's 90 was saved as the same 0.5 under "fx".
		assertEquals(0.5f, activity.getSharedPreferences("MEMORY_GAME", 0).getFloat("fx", -1), 1e-6);
		tap(again, R.id.settingsButton);
		tap(again, R.id.fxButton);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.fxBar).getVisibility());
		MenuActivity third = launch();
		// An effects switch turned off stays off on the next launch, with its bar hidden and the
		// off drawable shown.
		assertEquals(View.INVISIBLE, third.findViewById(R.id.fxBar).getVisibility());
		assertEquals(R.drawable.menu_fxoff_button_animation,
				shadowOf(((ImageView) third.findViewById(R.id.fxButton)).getDrawable()).getCreatedFromResId());
		tap(third, R.id.settingsButton);
		tap(third, R.id.fxButton);
		// Switching effects back on saves the level again from the kept progress of 90.
		assertEquals(1 - Math.log(100 - 90) / Math.log(100),
				activity.getSharedPreferences("MEMORY_GAME", 0).getFloat("fx", -1), 1e-6);
	}

	@Test
	public void musicTurnedOffStaysOffOnANewStart() {
		tap(activity, R.id.settingsButton);
		tap(activity, R.id.musicButton);
		MenuActivity again = launch();
		// App.music is static, so the new launch's volume is read from the same player.
		assertEquals(0, App.music.getVolume(), 0);
		tap(again, R.id.settingsButton);
		assertEquals(R.drawable.menu_musicoff_button_animation,
				image((ImageView) again.findViewById(R.id.musicButton)));
	}

	@Test
	public void aboutOpensFromSettingsInfoAndATapAnywhereGoesBack() {
		tap(activity, R.id.settingsButton);
		tap(activity, R.id.infoButton);
		assertTrue(shown(activity, R.id.aboutFragment));
		assertFalse(shown(activity, R.id.settingsFragment));
		// A tap on the about screen's root closes it and returns to the category screen.
		tap(fragment(activity, R.id.aboutFragment).getView().findViewById(R.id.root));
		assertFalse(shown(activity, R.id.aboutFragment));
		assertTrue(shown(activity, R.id.categoryFragment));
	}

	@Test
	public void backClosesTheOpenScreenInOrderAndLeavesThroughThePromotion() {
		tap(activity, R.id.ladyBugButton);
		tap(activity, R.id.level1Bg);
		idle(500);
		tap(activity, R.id.pauseButton);
		activity.onBackPressed();
		idle(100);
		// Back on a paused game asks to quit first, and a second back goes to the categories.
		assertTrue(shown(activity, R.id.quitFragment));
		activity.onBackPressed();
		idle(100);
		assertTrue(shown(activity, R.id.categoryFragment));
		tap(activity, R.id.ladyBugButton);
		tap(activity, R.id.level1Bg);
		activity.onBackPressed();
		idle(100);
		// Back on an unpaused game goes straight to the level screen.
		assertFalse(shown(activity, R.id.gameFragment));
		assertTrue(shown(activity, R.id.levelFragment));
		activity.onBackPressed();
		idle(100);
		assertTrue(shown(activity, R.id.categoryFragment));
		activity.onBackPressed();
		idle(100);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Back from the categories starts PromotionActivity and finishes the menu.
		assertEquals(PromotionActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
