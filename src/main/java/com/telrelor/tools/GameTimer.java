/*
 * Counts a value up or down once per period on a background java.util.Timer, and hands each tick
 * to an Android Handler, so the counting and all callbacks run on the thread that built the
 * object. startTimer builds the tick runnable and schedules it. stopTimer and resumeTimer only
 * toggle timerFlag, so the Timer keeps firing and its ticks are skipped while paused. Each tick
 * writes the counter into the shared static COUNTERS map under this instance's uniqueId, which is
 * what getTimer reads. It then posts the optional frequency, last-ten-seconds, end and control
 * callbacks and refreshes the optional TextView as MM:SS.
 */
package com.telrelor.tools;

import android.os.Handler;
import android.widget.TextView;

import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GameTimer {

	public static final int DESCENDING = 1;
	public static final int INCREMENTAL = 0;
	/**
	 * Next id to hand out; each constructor takes the current value and then increments it, so
	 * instances get 0, 1, 2 and so on in construction order.
	 */
	static int ID = 0;
	/**
	 * Published counter per instance id, seeded with 0 by the constructors and written only on
	 * ticks, so after setStartTimerPosition, resetTimer or addBonus it lags timerCounter until the
	 * next tick.
	 */
	static HashMap<Integer, Integer> COUNTERS = new HashMap<Integer, Integer>();

	private static final int TYPE_MM_SS = 1;
	private static final int TYPE_SS = 0;

	private Runnable controlAction;
	private Runnable endOfTimer;
	private Runnable last10Second;

	private int last10SecondsColor = 0;
	private int normalTextColor = 0;

	public static int getIncremental() {
		return INCREMENTAL;
	}

	int frequencyType = INCREMENTAL; // forward
	int startPosition = 0; // start with number
	boolean timerFlag = false;
	int timerCounter = 0;
	int limit = -1;
	int frequency = 1000;
	/**
	 * Built with no Looper argument, so it binds to the constructing thread, which must have a
	 * Looper; the Timer thread posts every tick here.
	 */
	private Handler handler = new Handler();
	Timer timer;

	private Runnable timerRunningAction;
	private Runnable timerFrequencyAction;

	private TextView timerText;

	int uniqueId;

	public GameTimer() {
		this.uniqueId = GameTimer.ID;
		COUNTERS.put(this.uniqueId, 0);
		GameTimer.ID++;
		frequency = 1000;
	}

	public GameTimer(int frequency) {
		this.frequency = frequency;
		this.uniqueId = GameTimer.ID;
		COUNTERS.put(this.uniqueId, 0);
		GameTimer.ID++;
	}

	public GameTimer(TextView timerText) {
		this.uniqueId = GameTimer.ID;
		COUNTERS.put(this.uniqueId, 0);
		GameTimer.ID++;
		frequency = 1000;
		this.timerText = timerText;
		// Both colors are read once here; resetTimer restores normalTextColor, and ticks at 10 or
		// below switch to last10SecondsColor.
		this.last10SecondsColor = this.timerText.getContext().getResources()
				.getColor(R.color.last10secondsColor);
		this.normalTextColor = this.timerText.getContext().getResources()
				.getColor(R.color.ScoreTextColor);
		this.timerText.setTextColor(this.normalTextColor);
	}

	public void addBonus() {
		// In descending mode this grants ten more seconds, so 25 becomes 35.
		this.timerCounter += 10;
	}

	public boolean tenSecondsPast() {
		// True while the counter is within ten of the start value: with a start of 60, a counter
		// of 55 gives true and 50 gives false.
		return timerCounter > (startPosition - 10);
	}

	protected void setLast10Second(Runnable last10Second) {
		this.last10Second = last10Second;
	}

	private String getNumberInTimerType(int number) {
		String output = "";
		// Pads one-digit values to two characters, so 5 becomes "05" and 12 stays "12".
		if (number <= 9)
			output = "0" + number;
		else
			output += "" + number;
		return output;
	}

	public int getTimer() {
		return COUNTERS.get(getUniqueId());
	}

	public String getTimer(int TYPE) {
		String output = "0";
		int currentTimerPosition = COUNTERS.get(getUniqueId());

		if (TYPE == TYPE_SS) {
			output = "" + currentTimerPosition;
		}

		else if (TYPE == TYPE_MM_SS) {
			// Example: 125 gives minute 2 and seconds 5, formatted as "02:05"; any TYPE other than
			// the two constants returns "0".
			int minute = Math.abs(currentTimerPosition / 60);
			int seconds = currentTimerPosition % 60;
			output = getNumberInTimerType(minute) + ":"
					+ getNumberInTimerType(seconds);
		}
		return output;
	}

	public int getTimerCounter() {
		return timerCounter;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * Cancels the Timer and clears the reference, so a later startTimer schedules a new one;
	 * controlAction and last10Second stay set.
	 */
	public void kill() {
		stopTimer();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timerFrequencyAction = null;
		endOfTimer = null;
		System.gc();
	}

	public void resetTimer() {
		if (this.timerText != null)
			this.timerText.setTextColor(this.normalTextColor);
		this.timerCounter = this.startPosition;
	}

	public void resumeTimer() {
		timerFlag = true;
	}

	public void setControl(Runnable controlAction, Runnable endOfTimer) {
		this.controlAction = controlAction;
		this.endOfTimer = endOfTimer;
	}

	public void setControlAction(Runnable controlAction) {
		this.controlAction = controlAction;
	}

	public void setFrequencyType(int frequencyType) {
		this.frequencyType = frequencyType;
	}

	/**
	 * Also sets the start position and the current counter to limit, so a descending timer started
	 * from here posts endOfTimer when it reaches 0.
	 */
	public void setLimit(int limit, Runnable endOfTimer) {
		this.limit = limit;
		this.endOfTimer = endOfTimer;
		setStartTimerPosition(limit);
	}

	public void setStartTimerPosition(int startPosition) {
		this.startPosition = startPosition;
		this.timerCounter = startPosition;
	}

	public void setTimerFrequencyAction(Runnable timerFrequencyAction) {
		this.timerFrequencyAction = timerFrequencyAction;
	}

	public void setEndOfTimer(Runnable endOfTimer) {
		this.endOfTimer = endOfTimer;
	}

	public void startTimer() {

		timerRunningAction = new Runnable() {

			@Override
			public void run() {
				if (timerFlag) {

					if (frequencyType == INCREMENTAL) {
						timerCounter++;
					}

					else if (frequencyType == DESCENDING) {
						timerCounter--;

					}

					COUNTERS.put(uniqueId, timerCounter);

					if (timerFrequencyAction != null) {
						handler.post(timerFrequencyAction);
					}

					// Fires on every tick while the counter is 10 or less, in either direction,
					// not just once.
					if (10 >= timerCounter) {
						if (last10Second != null) {
							handler.post(last10Second);
						}
						if (timerText != null)
							timerText.setTextColor(last10SecondsColor);
					}

					// Only an exact 0 ends the run; clearing timerFlag turns later ticks into
					// no-ops until resumeTimer or startTimer sets it again.
					if (timerCounter == 0) {
						if (endOfTimer != null) {
							handler.post(endOfTimer);
						}
						timerFlag = false;
					}

					if (controlAction != null) {
						handler.post(controlAction);
					}

					// Only the TextView constructor sets timerText; the other constructors leave it
					// null, and the ticks then show nothing.
					if (timerText != null)
						timerText.setText(getTimer(TYPE_MM_SS));

				}

			}
		};

		// The first call schedules the repeating task with no delay; a later call reuses the
		// running Timer and only rewinds the counter to startPosition.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.post(timerRunningAction);
				}

			}, 0, frequency);
			if (!timerFlag) {
				timerFlag = true;
			}
		} else {
			timerFlag = true;
			resetTimer();
		}
	}

	public void stopTimer() {
		timerFlag = false;
	}
}
