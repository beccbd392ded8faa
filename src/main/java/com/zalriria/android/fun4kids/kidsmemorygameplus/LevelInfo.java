/*
 * Describes one level: board width and height, a duration, counts of bomb, clock and star cards, a
 * star multiplier and an optional nested LevelInfo reached through getBonus.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

public class LevelInfo {
	int width;
	int height;
	int duration;
	
	int bombCount = 0;
	int clockCount = 0;
	int starCount = 0;

	/**
	 * Stays 1 when the three-argument constructor is used, and the card counts stay 0.
	 */
	int multiplicationOfStar = 1;
	boolean bonusCard = false;
	public LevelInfo bonus;

	public LevelInfo(int width, int height, int duration) {
		this.width = width;
		this.height = height;
		this.duration = duration;
	}
 
	
	public LevelInfo(int width, int height, int duration, int bombCount,int clockCount,int starCount, int multiplicationOfStar) {
		this.width = width;
		this.height = height;
		this.duration = duration;
		this.bombCount = bombCount;
		this.clockCount = clockCount;
		this.starCount = starCount;
		this.multiplicationOfStar = multiplicationOfStar;
		this.bonusCard = false;
	}
 
	public LevelInfo(int width, int height, int duration, int bombCount,int clockCount,int starCount, int multiplicationOfStar,LevelInfo bonusCard) {
		this.width = width;
		this.height = height;
		this.duration = duration;
		this.bombCount = bombCount;
		this.clockCount = clockCount;
		this.starCount = starCount;
		this.multiplicationOfStar = multiplicationOfStar;
		// bonusCard becomes true whenever this constructor is used, even if the LevelInfo passed
		// in is null.
		this.bonus=bonusCard;
		this.bonusCard = true;
	}
 
	
	protected LevelInfo getBonus() {
		return bonus;
	}

	public boolean isBonusCard() {
		return bonusCard;
	}
 
	public int getBombCount() {
		return bombCount;
	}

	public int getClockCount() {
		return clockCount;
	}

	public int getStarCount() {
		return starCount;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDuration() {
		return duration;
	}

	public int getMultiplicationOfStar() {
		return multiplicationOfStar;
	}
}
