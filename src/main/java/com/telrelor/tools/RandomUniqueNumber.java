package com.telrelor.tools;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Gives random whole numbers from min (included) to max (excluded), none twice until reset.
 */
public class RandomUniqueNumber {

	private final Random random = new Random();
	private final Set<Integer> given = new HashSet<Integer>();
	private final int min;
	private final int max;

	public RandomUniqueNumber(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * The caller must not ask for more numbers than the range holds.
	 */
	public int getUniqueNumber() {
		int number;
		do {
			number = min + random.nextInt(max - min);
		} while (!given.add(number));
		return number;
	}

	public void reset() {
		given.clear();
	}
}
