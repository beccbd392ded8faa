/*
 * Keeps the counters of one round (cards opened, cards matched, board size) and turns them into a
 * score and a star rating. Both carry over values from the previous round: its score, and an
 * optional fixed star. setWidthHeight sets totalCard and calls reset, so it must run before play.
 * setBomp switches getScore to its halving branches.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import android.util.Log;

public class GameStatics {

	private int OPENED_CARD_POINT = 10;
	private int MATCHED_CARD_POINT = 100;
	private int THREE_STARS_PERCENTAGE = 30;
	private int TWO_STARS_PERCENTAGE = 65;
	private int width;
	private int height;
	private int totalCard = 0;
	private int totalOpenedCard = 0;
	private int totalMatchedCard = 0;
	private int BOMP_POINT = 0;
	private int STAR_POINT = 0;
	private int PREVIOUS_GAME_SCORE = 0;
	private int PREVIOUS_GAME_STAR = -1;
	private int BONUS_POINT=0;

	private boolean bomp = false;

	public GameStatics() {
	}

	public void setBomp() {
		this.bomp = true;
	}

	public boolean isBomp() {
		return bomp;
	}

	public void setPREVIOUS_GAME_STAR(int pREVIOUS_GAME_STAR) {
		PREVIOUS_GAME_STAR = pREVIOUS_GAME_STAR;
	}

	protected int getBOMP_POINT() {
		return BOMP_POINT;
	}

	protected void setBOMP_POINT(int bOMP_POINT) {
		this.BOMP_POINT = bOMP_POINT;
	}

	protected int getSTAR_POINT() {
		return STAR_POINT;
	}

	protected void setSTAR_POINT(int sTAR_POINT) {
		this.STAR_POINT = sTAR_POINT;
	}

	protected int getTotalOpenedCard() {
		return totalOpenedCard;
	}

	public int getTotalMatchedCard() {
		return totalMatchedCard;
	}

	public void increaseOpenedCard() {
		this.totalOpenedCard++;
	}

	public void increaseMatchedCard() {
		// Counts cards, not pairs: one match adds 2, so isGameFinished can compare it directly
		// with width * height.
		this.totalMatchedCard += 2;
	}
	
	public void setPREVIOUS_GAME_SCORE(int pREVIOUS_GAME_SCORE) {
		PREVIOUS_GAME_SCORE = pREVIOUS_GAME_SCORE;
	}

	public int getPREVIOUS_GAME_SCORE() {
		return PREVIOUS_GAME_SCORE;
	}

	/**
	 * BOMP_POINT, STAR_POINT and BONUS_POINT are left as they are.
	 */
	public void reset() {
		this.totalOpenedCard = 0;
		this.totalMatchedCard = 0;
		this.PREVIOUS_GAME_SCORE=0;
		this.PREVIOUS_GAME_STAR=-1;
		this.bomp=false;
	}

	public int getPREVIOUS_GAME_STAR() {
		return PREVIOUS_GAME_STAR;
	}

	public GameStatics(int width, int height) {
		setWidthHeight(width, height);
	}

	public void setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
		this.totalCard = this.width * this.height;
		reset();
	}

	public void setBonusPoint(int mult){
		this.BONUS_POINT=getScore()*mult;
	}
	
	public int getScore() {
		int result = 0;
		int minus = OPENED_CARD_POINT * totalOpenedCard;
		int prime = MATCHED_CARD_POINT * totalMatchedCard;
		// Example: 8 matched cards and 12 openings give 800 - 120 = 680; with a previous score of
		// 200 that becomes 880, or 440 after a bomb.
		result = prime - minus;
		
		//bonus
		result=result+BOMP_POINT;
		// A round that scores zero or less gives previous + 50 without a bomb. With a bomb it
		// gives half the previous score if that is positive, and otherwise the previous score
		// unchanged.
		if (result <= 0) {
			if (bomp) {

				if (PREVIOUS_GAME_SCORE > 0) {
					result = PREVIOUS_GAME_SCORE / 2;
				}
				else
					result = PREVIOUS_GAME_SCORE;
			} else
				result = PREVIOUS_GAME_SCORE + 50;
		} else {
			if (bomp)
				result = (PREVIOUS_GAME_SCORE+result) / 2;
			else
				result = PREVIOUS_GAME_SCORE+result;
		}
		return result;
	}

	private int getPercentage(int baseValue, int targetValue) {
		// Integer division: base 16 and target 20 give 125 - 100 = 25. baseValue must be non-zero,
		// so getStar needs a board size set first.
		int result = ((targetValue * 100) / baseValue) - 100;
		return result;
	}

	public int getStar() {
		int result = 0;
		// Returns 0 until the matched count reaches totalCard.
		if (isGameFinished()) {
			int percentage = getPercentage(this.totalCard,
					getTotalOpenedCard());
			Log.i("RESULT", "totalCard" + this.totalCard);
			Log.i("RESULT", "openedCard" + getTotalOpenedCard());
			Log.i("RESULT", "result" + percentage);
			

			// A stored previous star wins over the computed one, and -1 means none is stored. With
			// 16 cards, 20 openings give 25% and 3 stars, 26 give 62% and 2 stars, and 28 give 75%
			// and 1 star.
			if (PREVIOUS_GAME_STAR != -1) {
				result = PREVIOUS_GAME_STAR;
			} else {
				if (percentage <= THREE_STARS_PERCENTAGE)
					result = 3;
				else if (percentage <= TWO_STARS_PERCENTAGE)
					result = 2;
				else
					result = 1;
			}
		}
		return result;
	}

	public int getTotalCard() {
		return totalCard;
	}

	public boolean isGameFinished() {
		if (totalMatchedCard >= totalCard) {
			return true;
		} else
			return false;
	}
}
