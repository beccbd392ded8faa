/*
 * Checks GameStatics' score and star rules on a 4x2 board of four pairs built by board(). It also
 * checks that the framework's R ids equal the app's R ids.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score and star rules of GameStatics, and the resources' ids. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** A 4x2 board after the given openings and matched pairs. */
	private static GameStatics board(int openings, int pairs) {
		GameStatics statics = new GameStatics(4, 2);
		for (int i = 0; i < openings; i++)
			statics.increaseOpenedCard();
		for (int i = 0; i < pairs; i++)
			statics.increaseMatchedCard();
		return statics;
	}

	@Test
	public void theScoreCountsMatchesLessOpeningsAndABombHalvesIt() {
		assertEquals(300, board(10, 2).getScore());
		GameStatics statics = board(10, 2);
		statics.setPREVIOUS_GAME_SCORE(200);
		assertEquals(500, statics.getScore());
		statics.setBomp();
		assertEquals(250, statics.getScore());
	}

	@Test
	public void aScoreOfZeroOrLessKeepsThePreviousScorePlusFiftyOrHalfWithABomb() {
		// No pairs after four openings gives a score of zero or less, so the previous 300 plus 50
		// gives 350.
		GameStatics statics = board(4, 0);
		statics.setPREVIOUS_GAME_SCORE(300);
		assertEquals(350, statics.getScore());
		statics.setBomp();
		// With a bomb, the same case gives half the previous score, 150.
		assertEquals(150, statics.getScore());
	}

	@Test
	public void starsFollowTheExtraOpeningsOnceTheBoardIsCleared() {
		// Three pairs of four leave the board uncleared, so no star.
		assertEquals(0, board(8, 3).getStar());
		assertEquals(3, board(10, 4).getStar());
		assertEquals(2, board(11, 4).getStar());
		assertEquals(2, board(13, 4).getStar());
		// Cleared with 10 openings gives 3 stars, 11 to 13 give 2, and 14 gives 1.
		assertEquals(1, board(14, 4).getStar());
		GameStatics previous = board(14, 4);
		previous.setPREVIOUS_GAME_STAR(3);
		// A better previous star count is kept.
		assertEquals(3, previous.getStar());
	}

	@Test
	public void everyShippedResourceKeepsTheIdThatRJavaGivesIt() throws Exception {
		for (Class<?> type : com.telrelor.framework.R.class.getClasses()) {
			Class<?> app = Class.forName(R.class.getName() + "$" + type.getSimpleName());
			// Each class nested in the framework's R, such as its ids, must have every field match
			// the same-named field in the app's R; a failure names the type and the field.
			for (Field field : type.getFields())
				assertEquals(type.getSimpleName() + "." + field.getName(),
						app.getField(field.getName()).getInt(null), field.getInt(null));
		}
	}
}
