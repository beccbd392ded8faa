/*
 * Plays levels through Player's helpers on a launched MenuActivity and checks the timed behaviour.
 * This covers the level clock and pause, the score popup with its stars and saved results, the
 * pause, quit and score buttons, and the rating dialog across relaunches. The level clock counts
 * real time, so the time tests sleep the thread and idle the looper together. Durations in the
 * static App.levels are shortened and restored afterwards, because that array outlives each test.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import static com.telrelor.memorygame.fragments.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelor.memorygame.fragments.GameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The level time, the score popup, pause and quit, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private MenuActivity activity = launch();

	private SharedPreferences saved() {
		return activity.getSharedPreferences("MEMORY_GAME", 0);
	}

	/**
	 * Counts the filled stars on the score popup.
	 */
	private int stars() {
		int count = 0;
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3 })
			if (image((ImageView) activity.findViewById(id)) == R.drawable.level_star)
				count++;
		return count;
	}

	/** Lets real seconds pass for the level clock, running the screen meanwhile. */
	private void wait(int seconds) throws InterruptedException {
		// Each step sleeps 100 ms of real time and runs 100 ms of looper time.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			idle(100);
		}
	}

	@Test
	public void aBoardLeftAlonePastItsTimeShowsTheScoreWithNoStarAndSavesNothing()
			throws Exception {
		int duration = App.levels[0].duration;
		// Level 1's duration is shortened to 2 s; the finally block restores it, because
		// App.levels is static.
		App.levels[0].duration = 2;
		try {
			play(activity, R.id.fishButton, 1);
			wait(4);
		} finally {
			App.levels[0].duration = duration;
		}
		assertTrue(shown(activity, R.id.scoreFragment));
		assertEquals(0, stars());
		// A timed-out board saves no score for category 2 (fish), level 1, and level 2 stays
		// locked, which is the default true.
		assertEquals(0, saved().getInt("2LEVEL1", 0));
		assertTrue(saved().getBoolean("2LEVEL2LOCK", true));
	}

	@Test
	public void aPausedGamesTimeStandsStill() throws Exception {
		int duration = App.levels[0].duration;
		App.levels[0].duration = 3;
		try {
			play(activity, R.id.fishButton, 1);
			tap(activity, R.id.pauseButton);
			String left = ((TextView) activity.findViewById(R.id.timer)).getText().toString();
			wait(3);
			// The clock text is unchanged after 3 s of pause.
			assertEquals(left, ((TextView) activity.findViewById(R.id.timer)).getText().toString());
			assertFalse(shown(activity, R.id.scoreFragment));
			tap(activity, R.id.pauseFragment, R.id.resume);
			// Four seconds after resume passes the 3 s limit, so the popup then appears.
			wait(4);
		} finally {
			App.levels[0].duration = duration;
		}
		assertTrue(shown(activity, R.id.scoreFragment));
	}

	@Test
	public void aClearedBoardShowsItsScoreAndStarsSavesThemOpensTheNextLevelAndGoesBack() {
		// The transport button is category 0, which the saved keys below use.
		play(activity, R.id.transportButton, 1);
		matchPlainPairs(activity);
		// The popup comes 3 s after the last match, which pair() waited 1.5 s of.
		idle(1550);
		assertTrue(shown(activity, R.id.scoreFragment));
		assertEquals("720", ((TextView) activity.findViewById(R.id.scoreText)).getText().toString());
		assertEquals(3, stars());
		ImageView firework = (ImageView) fragment(activity, R.id.scoreFragment).getView()
				.findViewById(R.id.joker);
		assertNotEquals(0, image(firework));
		assertEquals(720, saved().getInt("0LEVEL1", 0));
		assertEquals(3, saved().getInt("0LEVELSTAR1", 0));
		assertFalse(saved().getBoolean("0LEVEL2LOCK", true));
		idle(7000);
		// The popup closes by itself within 7 s, clears its firework and returns to the level
		// screen.
		assertFalse(shown(activity, R.id.scoreFragment));
		assertEquals(0, image(firework));
		assertTrue(shown(activity, R.id.levelFragment));
	}

	@Test
	public void theScorePopupsNextReplayAndHomeButtons() {
		play(activity, R.id.transportButton, 1);
		matchPlainPairs(activity);
		// 3100 ms covers the popup's 3 s delay after the last match.
		idle(3100);
		tap(activity, R.id.next);
		assertTrue(shown(activity, R.id.gameFragment));
		// Next goes on to level 2, which deals 12 cards.
		assertEquals(12, cards(activity).size());
		matchPlainPairs(activity);
		idle(3100);
		// Uses the score fragment's own replay and home buttons, since other fragments hold the
		// same ids.
		tap(activity, R.id.scoreFragment, R.id.replay);
		assertEquals(12, cards(activity).size());
		// Replay deals a fresh board whose cards are closed.
		assertTrue(cards(activity).get(0).isCardClosed());
		matchPlainPairs(activity);
		idle(3100);
		tap(activity, R.id.scoreFragment, R.id.home);
		assertFalse(shown(activity, R.id.scoreFragment));
		assertTrue(shown(activity, R.id.categoryFragment));
	}

	@Test
	public void pauseResumeReplayAndQuit() {
		play(activity, R.id.transportButton, 1);
		GameCard first = cards(activity).get(0);
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);
		idle(100);
		// Losing and regaining window focus keeps the game on screen.
		assertFalse(shown(activity, R.id.categoryFragment));
		tap(activity, R.id.pauseButton);
		assertTrue(shown(activity, R.id.pauseFragment));
		assertFalse(shown(activity, R.id.gameFragment));
		tap(activity, R.id.pauseFragment, R.id.resume);
		assertTrue(shown(activity, R.id.gameFragment));
		// Resume keeps the same card objects, whereas the replay below builds new ones.
		assertSame(first, cards(activity).get(0));
		tap(activity, R.id.pauseButton);
		tap(activity, R.id.pauseFragment, R.id.replay);
		assertTrue(shown(activity, R.id.gameFragment));
		assertNotSame(first, cards(activity).get(0));
		tap(activity, R.id.pauseButton);
		tap(activity, R.id.pauseFragment, R.id.home);
		// Home from pause asks first, through the quit screen.
		assertTrue(shown(activity, R.id.quitFragment));
		tap(activity, R.id.quitFragment, R.id.resume);
		assertTrue(shown(activity, R.id.gameFragment));
		tap(activity, R.id.pauseButton);
		tap(activity, R.id.pauseFragment, R.id.home);
		tap(activity, R.id.quitFragment, R.id.home);
		assertFalse(shown(activity, R.id.quitFragment));
		assertTrue(shown(activity, R.id.categoryFragment));
	}

	/**
	 * The latest dialog after a relaunch, for the tests to press its buttons.
	 */
	private Dialog prompt;

	/**
	 * A new start of the app, as a new process begins with no launch recorded; true when it
	 * shows the rating prompt.
	 */
	private boolean relaunch() throws Exception {
		java.lang.reflect.Field launched = MenuActivity.class.getDeclaredField("isAppLaunched");
		launched.setAccessible(true);
		// The flag is a static field, so it is set on null, and clearing it makes the next launch
		// count as a new start.
		launched.set(null, false);
		Dialog before = ShadowDialog.getLatestDialog();
		activity = launch();
		prompt = ShadowDialog.getLatestDialog();
		// Compared with the dialog from before, so that an earlier prompt is not counted again.
		return prompt != before && prompt.isShowing();
	}

	@Test
	public void theRatingPromptComesOnTheThirdLaunchAndRateNowStopsItForGood() throws Exception {
		assertFalse(relaunch());
		// The field's launch plus two relaunches make the third launch, which shows the prompt.
		assertTrue(relaunch());
		prompt.findViewById(R.id.rate_now_button).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		// Rate now opens the store page for the app's package.
		assertEquals("market://details?id=" + App.PACKAGE_NAME, store.getDataString());
		assertFalse(prompt.isShowing());
		assertFalse(relaunch());
	}

	@Test
	public void laterOnlyDismissesTheRatingPrompt() throws Exception {
		relaunch();
		assertTrue(relaunch());
		prompt.findViewById(R.id.rate_maybe_later_button).performClick();
		assertFalse(prompt.isShowing());
		// After later, the next launch prompts again.
		assertTrue(relaunch());
	}

	@Test
	public void rateNowWithNoStoreAppDismissesThePromptForALaterLaunch() throws Exception {
		relaunch();
		assertTrue(relaunch());
		// Makes starting an activity throw when no app handles the intent, so the store link
		// fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		prompt.findViewById(R.id.rate_now_button).performClick();
		assertFalse(prompt.isShowing());
		// The failed rating only dismisses the prompt, which returns on the next launch.
		assertTrue(relaunch());
	}
}
