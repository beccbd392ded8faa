/*
 * Robolectric tests that play boards in MenuActivity. Each test opens one level of one category
 * through Player's static helpers, taps cards, moves the clock on with idle, and then checks
 * views, the score text or the game timer. Expected sizes and joker counts are read from
 * App.levels, so changes to the level table flow into the assertions. The wait lengths are tied to
 * the game's animation and delay timings.
 */
package com.telrelor.memorygame.fragments;

import static com.telrelor.memorygame.fragments.Player.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.Card;
import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The boards of each card kind and the jokers. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * This order must match App.CATEGORY_AND_IMAGES, because a button's index here is used as the
	 * category index in the deal test.
	 */
	private static final int[] CATEGORY_BUTTONS = { R.id.transportButton, R.id.ladyBugButton,
			R.id.fishButton, R.id.duckButton, R.id.dogButton, R.id.objectButton, R.id.birdsButton,
			R.id.candyButton, R.id.animalButton };

	/**
	 * JUnit creates a new instance for each test method, so every test starts with its own freshly
	 * launched activity.
	 */
	private MenuActivity activity = launch();

	/** Opens a level of a category, unlocked as a cleared level before it would. */
	private void open(int category, int level) {
		((LevelFragment) fragment(activity, R.id.levelFragment)).setUnLocked(category, level);
		// Unlocking first lets play reach the level's button. The level is 1-based, so level N
		// deals App.levels[N - 1], as the assertions expect.
		play(activity, CATEGORY_BUTTONS[category], level);
	}

	/**
	 * A card's first child is a ViewGroup of stacked layers. Layer 0 holds the face image; what
	 * the higher layers hold depends on the card kind.
	 */
	private static View layer(GameCard card, int index) {
		return ((ViewGroup) card.getChildAt(0)).getChildAt(index);
	}

	/** Two cards of the board that don't make a pair. */
	private GameCard[] mismatch() {
		// Returns the first card with some card whose face differs from it. It throws only if
		// every card shows the same face, which cannot happen on a board of distinct pairs.
		List<GameCard> cards = cards(activity);
		for (GameCard other : cards)
			if (!face(other).equals(face(cards.get(0))))
				return new GameCard[] { cards.get(0), other };
		throw new AssertionError();
	}

	@Test
	public void everyCategoryDealsItsLevelsCardsInDistinctPairsWithItsJokers() {
		// Level 6 deals levels[5], a 5×4 board with one pair of each joker kind. So each category
		// must give 20 cards, every face exactly twice, and jokers {2, 2, 2}.
		for (int category = 0; category < CATEGORY_BUTTONS.length; category++) {
			open(category, 6);
			List<GameCard> cards = cards(activity);
			assertEquals(App.levels[5].getWidth() * App.levels[5].getHeight(), cards.size());
			Map<String, Integer> faces = new HashMap<String, Integer>();
			int[] jokers = new int[3];
			for (GameCard card : cards) {
				assertTrue(Arrays.asList(App.CATEGORY_AND_IMAGES[category]).contains(card.getCard()));
				faces.merge(face(card), 1, Integer::sum);
				if (card.isJoker())
					jokers[card.getJokerType()]++;
			}
			for (int count : faces.values())
				assertEquals(2, count);
			assertArrayEquals(new int[] { 2 * App.levels[5].getBombCount(),
					2 * App.levels[5].getClockCount(), 2 * App.levels[5].getStarCount() }, jokers);
			// Back, a wait and Home bring the activity back to the category buttons for the next
			// round of the loop.
			activity.onBackPressed();
			idle(500);
			tap(activity, R.id.home);
		}
	}

	@Test
	public void plainCardsFlipOpenAndCloseAgainWhenTheyDontMatch() {
		open(0, 1);
		GameCard[] pair = mismatch();
		ImageView face = (ImageView) layer(pair[0], 0);
		tap(pair[0]);
		// 300 ms lets the opening flip finish. The second, non-matching tap and 1500 ms then let
		// both cards close again.
		idle(300);
		assertEquals(pair[0].getCard().getCardImg(), image(face));
		tap(pair[1]);
		idle(1500);
		assertEquals(R.drawable.t_closed, image(face));
		assertTrue(pair[0].isCardClosed());
	}

	@Test
	public void duckCardsShowTheirLetterOnlyWhileOpen() {
		open(3, 1);
		GameCard[] pair = mismatch();
		// The letter is the second child of layer 1. It must be hidden on a closed duck card.
		View letter = ((ViewGroup) layer(pair[0], 1)).getChildAt(1);
		assertEquals(View.INVISIBLE, letter.getVisibility());
		tap(pair[0]);
		idle(300);
		assertEquals(R.drawable.duck_open, image((ImageView) layer(pair[0], 0)));
		assertEquals(View.VISIBLE, letter.getVisibility());
		tap(pair[1]);
		idle(1500);
		assertEquals(R.drawable.duck_closed, image((ImageView) layer(pair[0], 0)));
		assertEquals(View.INVISIBLE, letter.getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void ladybugCardsOpenTheirWingsOverTheNumberAndCloseThem() {
		open(1, 1);
		GameCard[] pair = mismatch();
		TextView number = (TextView) ((ViewGroup) ((ViewGroup) layer(pair[0], 1)).getChildAt(1))
				.getChildAt(1);
		// Expected size is the dimension, scaled by 0.75 for numbers of two or more digits: "12"
		// is drawn at three quarters of the size, "7" at full size.
		assertEquals(activity.getResources().getDimension(R.dimen.dug_cell_text_size)
				* (number.getText().length() >= 2 ? 0.75f : 1), number.getTextSize(), 0.5);
		ImageView wings = (ImageView) layer(pair[0], 2);
		assertEquals(R.drawable.ladybug_1, image(wings));
		tap(pair[0]);
		idle(400);
		assertEquals(R.drawable.ladybug_5, image(wings));
		tap(pair[1]);
		idle(1500);
		assertEquals(R.drawable.ladybug_1, image(wings));
	}

	@Test
	public void stoneAnimalsShakeOpenToTheirAnimalAndCloseToTheStone() {
		open(8, 1);
		GameCard[] pair = mismatch();
		tap(pair[0]);
		idle(500);
		// The stone image stays on layer 0 while layer 1 holds the animal that becomes visible.
		assertEquals(R.drawable.stone_empty, image((ImageView) layer(pair[0], 0)));
		assertEquals(View.VISIBLE, layer(pair[0], 1).getVisibility());
		tap(pair[1]);
		idle(1500);
		assertEquals(View.INVISIBLE, layer(pair[0], 1).getVisibility());
	}

	@Test
	public void birdCardsShakeThenShowTheirBirdAndTurnBackAfterASecond() {
		open(6, 1);
		GameCard[] pair = mismatch();
		tap(pair[0]);
		idle(500);
		assertEquals(View.VISIBLE, layer(pair[0], 1).getVisibility());
		tap(pair[1]);
		// 600 ms after the second tap, the second bird's layer 0 is hidden. After another 1500 ms
		// the card has turned back: layer 0 shows and the bird layer is hidden.
		idle(600);
		assertEquals(View.INVISIBLE, layer(pair[1], 0).getVisibility());
		idle(1500);
		assertEquals(View.VISIBLE, layer(pair[1], 0).getVisibility());
		assertEquals(View.INVISIBLE, layer(pair[1], 1).getVisibility());
	}

	@Test
	public void aMatchedPairFadesAwayAndShowsItsPictureLarge() {
		open(0, 1);
		GameCard card = cards(activity).get(0);
		pair(card, partner(cards(activity), card));
		assertEquals(View.INVISIBLE, card.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLayout).getVisibility());
		assertEquals(card.getCard().getCardImg(), image((ImageView) activity.findViewById(R.id.img)));
	}

	@Test
	public void aCardLeftOpenOnALeftBoardDoesNotPairWithTheNextBoardsFirstCard() {
		// A card is left open and the board is abandoned for the level list. The new board's first
		// pair must still match and fade, so the open card must not carry over.
		open(0, 1);
		tap(cards(activity).get(0));
		activity.onBackPressed();
		idle(500);
		tap(activity, R.id.level1Bg);
		idle(500);
		GameCard card = cards(activity).get(0);
		pair(card, partner(cards(activity), card));
		assertEquals(View.INVISIBLE, card.getChildAt(0).getVisibility());
	}

	@Test
	public void jokerCardsCarryTheirAnimatedIconAndEarlyLevelsDescribeThem() {
		open(0, 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.jokerInfo).getVisibility());
		assertEquals(activity.getString(R.string.joker_bomb_desc),
				((TextView) activity.findViewById(R.id.jokerText)).getText().toString());
		ViewGroup corner = (ViewGroup) ((ViewGroup) layer(joker(activity, GameCard.BOMP), 1))
				.getChildAt(1);
		ImageView icon = (ImageView) ((ViewGroup) corner.getChildAt(1)).getChildAt(0);
		int frame = image(icon);
		// After 100 ms the icon must show a different frame, and one that belongs to
		// ANIMATION_BOMP.
		idle(100);
		assertNotEquals(frame, image(icon));
		assertTrue(Arrays.toString(App.ANIMATION_BOMP).contains("" + image(icon)));
	}

	private String finalScore() {
		// 3100 ms is the wait given for the score fragment to appear after the board ends.
		idle(3100);
		assertTrue(shown(activity, R.id.scoreFragment));
		return ((TextView) activity.findViewById(R.id.scoreText)).getText().toString();
	}

	@Test
	public void onlyBombPairsLeftOpenByThemselvesAndEndTheBoard() {
		open(0, 2);
		matchPlainPairs(activity);
		// 12 cards matched, 11 openings: the bomb pair counts one.
		assertEquals("1090", finalScore());
	}

	@Test
	public void aMatchedBombPairHalvesTheScore() {
		open(0, 2);
		GameCard bomb = joker(activity, GameCard.BOMP);
		pair(bomb, partner(cards(activity), bomb));
		// Two cards matched and two opened give 180, halved.
		assertEquals("90", ((TextView) activity.findViewById(R.id.score)).getText().toString());
		matchPlainPairs(activity);
		assertEquals("540", finalScore());
	}

	@Test
	public void aMatchedClockPairAddsTenSecondsToTheLevelTime() throws Exception {
		open(0, 3);
		// gameTimer is private in GameFragment, so it is read through reflection.
		java.lang.reflect.Field timer = GameFragment.class.getDeclaredField("gameTimer");
		timer.setAccessible(true);
		com.telrelor.tools.GameTimer gameTimer = (com.telrelor.tools.GameTimer) timer
				.get(fragment(activity, R.id.gameFragment));
		GameCard clock = joker(activity, GameCard.CLOCK);
		int before = gameTimer.getTimerCounter();
		tap(clock);
		partner(cards(activity), clock).performClick();
		assertEquals(before + 10, gameTimer.getTimerCounter());
	}

	@Test
	public void aMatchedStarPairShowsItsCard() {
		open(0, 4);
		GameCard star = joker(activity, GameCard.STAR);
		pair(star, partner(cards(activity), star));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLayout).getVisibility());
		assertEquals(star.getCard().getCardImg(), image((ImageView) activity.findViewById(R.id.img)));
	}

	@Test
	public void aClearedBoardWithABonusShowsTheBannerThenTheBonusBoardOpenThenClosed() {
		// Level 5 is levels[4], whose bonus is a 4×2 board with one star pair. After the banner
		// and the open preview, the bonus board closes; only when its pairs, star included, are
		// matched does the score show.
		open(0, 5);
		matchPlainPairs(activity);
		GameCard clock = joker(activity, GameCard.CLOCK);
		pair(clock, partner(cards(activity), clock));
		idle(3400);
		assertEquals(R.drawable.bonus_level_text, image((ImageView) activity.findViewById(R.id.joker)));
		idle(800);
		List<GameCard> bonus = cards(activity);
		assertEquals(App.levels[4].bonus.getWidth() * App.levels[4].bonus.getHeight(), bonus.size());
		assertFalse(bonus.get(0).isCardClosed());
		idle(2600);
		assertTrue(bonus.get(0).isCardClosed());
		assertFalse(shown(activity, R.id.scoreFragment));
		matchPlainPairs(activity);
		GameCard star = joker(activity, GameCard.STAR);
		pair(star, partner(cards(activity), star));
		finalScore();
	}

	@Test
	public void aBonusBoardDealsItsJokersAfterABoardThatHadTheSame() {
		// Level 8 is levels[7], which has one clock pair, and its 4×3 bonus also has one. joker
		// must still find a clock on the bonus board after the first board has used its own.
		open(0, 8);
		clear(activity);
		idle(4200);
		assertEquals(App.levels[7].bonus.getWidth() * App.levels[7].bonus.getHeight(),
				cards(activity).size());
		joker(activity, GameCard.CLOCK);
	}
}
