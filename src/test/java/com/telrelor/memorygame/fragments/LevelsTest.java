/*
 * Tests LevelFragment's saved results under Robolectric, on a MenuActivity reached through
 * Player.launch. Each test writes scores or unlocks through the fragment. It then reads them back
 * through the fragment, the "MEMORY_GAME" preferences, or the views that the level and category
 * screens fill. The playing test drives whole boards with Player's play and clear, and advances
 * the main looper with idle so that timed screens appear.
 */
package com.telrelor.memorygame.fragments;

import static com.telrelor.memorygame.fragments.Player.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved levels: best results, what opens next, the counts and totals. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	private MenuActivity activity = launch();
	/**
	 * Looked up once per test, after launch has already built the activity in the field above.
	 */
	private LevelFragment levels = fragment(activity, R.id.levelFragment);

	@Test
	public void aLevelKeepsItsBestScoreAndStarsApart() {
		// The best score comes from the third call and the most stars from the second, so each is
		// kept as its own maximum and not as one pair.
		levels.setScore(5, 3, 2, 300);
		levels.setScore(5, 3, 3, 250);
		levels.setScore(5, 3, 1, 400);
		assertEquals(400, levels.getScore(5, 3));
		assertEquals(3, activity.getSharedPreferences("MEMORY_GAME", 0).getInt("5LEVELSTAR3", 0));
	}

	@Test
	public void clearingLevelNineOpensLevelTenWhoseNextPlaysItAgain() {
		levels.setUnLocked(5, 9);
		play(activity, R.id.objectButton, 9);
		clear(activity);
		// Long enough for the score popup after the last match to close by itself and return to
		// the level screen.
		idle(11000);
		assertTrue(shown(activity, R.id.levelFragment));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.levelNo10).getVisibility());
		tap(activity, R.id.level10Bg);
		assertTrue(shown(activity, R.id.gameFragment));
		// Level 10 deals 32 cards.
		assertEquals(32, cards(activity).size());
		clear(activity);
		idle(6700);
		clear(activity);
		// The 3100 ms after the last clear covers the score popup's 3 s delay, as PlayTest also
		// waits.
		idle(3100);
		tap(activity, R.id.next);
		assertTrue(shown(activity, R.id.gameFragment));
		// The zero-based index 9 is level 10, so next replays it.
		assertEquals(9, levels.getLevelIndex());
	}

	@Test
	public void theCountReadsOneOfTenOnAFirstStartAndTenWithAllOpen() {
		assertEquals("1/10", levels.getUnlockedLevelCount(7));
		for (int level = 1; level <= 10; level++)
			levels.setScore(7, level, 1, 100);
		// A fresh launch rebuilds the category screen from the saved scores, and category 7 is
		// labelled by textView8.
		assertEquals("10/10", ((TextView) launch().findViewById(R.id.textView8)).getText());
	}

	@Test
	public void theTotalAddsTheBestScoreOfEachOfTheTenLevels() {
		for (int level = 1; level <= 10; level++)
			levels.setScore(4, level, 1, level * 100);
		tap(activity, R.id.dogButton);
		// The level scores sum to 100 + 200 + ... + 1000 = 5500, and the dog button shows category
		// 4.
		assertEquals("Total Score :5500", ((TextView) activity.findViewById(R.id.overallScore)).getText());
	}
}
