/*
 * Tests the tools one at a time, without any game screen. These are GameTimer,
 * FrameSequenceAnimationForMS, Task and RandomUniqueNumber, driven on bare views made from the
 * Robolectric application. Frame sequences and tasks follow the main looper's clock, which idle
 * advances. The timer tests also sleep the thread, because they only pass once real seconds have
 * gone by.
 */
package com.telrelor.tools;

import static com.telrelor.memorygame.fragments.Player.idle;
import static com.telrelor.memorygame.fragments.Player.image;
import static org.junit.Assert.*;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The timer, the frame sequences, the delayed tasks and the unique numbers. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** Runs the screen until the condition holds, for real seconds at most. */
	private static void waitFor(java.util.function.BooleanSupplier condition, int seconds)
			throws InterruptedException {
		// Each try sleeps 50 ms of real time, then runs 10 ms of posted main-thread work, for
		// about seconds × 20 tries before the final check.
		for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void aDescendingTimerShowsMinutesAndSecondsTurnsRedForTheLastTenAndEndsAtZero()
			throws Exception {
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		boolean[] ended = new boolean[1];
		GameTimer timer = new GameTimer(text);
		timer.setFrequencyType(GameTimer.DESCENDING);
		// A 12 s limit, so the first tick shows "00:11"; the runnable records when the count ends.
		timer.setLimit(12, () -> ended[0] = true);
		timer.startTimer();
		waitFor(() -> "00:11".equals(text.getText().toString()), 3);
		assertNotEquals(text.getContext().getColor(R.color.last10secondsColor), text.getCurrentTextColor());
		waitFor(() -> "00:10".equals(text.getText().toString()), 3);
		// The warning colour appears at "00:10", not at "00:11".
		assertEquals(text.getContext().getColor(R.color.last10secondsColor), text.getCurrentTextColor());
		assertFalse(ended[0]);
		waitFor(() -> ended[0], 15);
		assertEquals("00:00", text.getText().toString());
	}

	@Test
	public void anIncrementalTimerCountsUpEverySecond() throws Exception {
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		GameTimer timer = new GameTimer(text);
		// Starting at 58 s, three ticks later the display has rolled over to "01:01".
		timer.setStartTimerPosition(58);
		timer.startTimer();
		waitFor(() -> "01:01".equals(text.getText().toString()), 5);
	}

	@Test
	public void aTimerWithNoTextRunsItsControlEachTickAndStopsForGoodWhenKilled()
			throws Exception {
		int[] runs = new int[2];
		GameTimer timer = new GameTimer();
		timer.setStartTimerPosition(30);
		timer.setControl(() -> runs[0]++, () -> runs[1]++);
		timer.startTimer();
		waitFor(() -> runs[0] >= 2, 4);
		// The second runnable never ran while the timer was ticking.
		assertEquals(0, runs[1]);
		timer.kill();
		Thread.sleep(50);
		idle(10);
		int ticks = runs[0];
		timer.resumeTimer();
		Thread.sleep(1500);
		idle(10);
		// After kill, resumeTimer no longer ticks: the count is unchanged 1.5 s later.
		assertEquals(ticks, runs[0]);
	}

	@Test
	public void aOneShotSequenceEndsOnItsBaseImageThenRunsItsEndRunnable() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		int[] ended = new int[1];
		FrameSequenceAnimationForMS sequence = new FrameSequenceAnimationForMS(view,
				App.ANIMATION_BOMP, 100);
		sequence.setBaseImg(App.chickAnimation[0]);
		sequence.setEndRunnable(() -> ended[0]++);
		sequence.start();
		assertEquals(App.ANIMATION_BOMP[0], image(view));
		idle(100);
		assertEquals(App.ANIMATION_BOMP[1], image(view));
		idle(400);
		assertEquals(0, ended[0]);
		// The sequence ends at 600 ms, showing the base image and running the end runnable.
		idle(100);
		assertEquals(App.chickAnimation[0], image(view));
		assertEquals(1, ended[0]);
		idle(1000);
		// The end runnable runs only once.
		assertEquals(1, ended[0]);
	}

	@Test
	public void aLoopGoesOnUntilStoppedAndStopFalseLeavesTheFrame() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		int[] durations = new int[App.fireworkAnimation.length];
		java.util.Arrays.fill(durations, 50);
		FrameSequenceAnimationForMS loop = new FrameSequenceAnimationForMS(view,
				App.fireworkAnimation, durations);
		loop.setInfinitive(true);
		loop.setEndRunnable(() -> fail("a loop has no end"));
		loop.start();
		// One full pass at 50 ms per frame plus 50 ms lands on the second frame again, which shows
		// the sequence looped.
		idle(50 * App.fireworkAnimation.length + 50);
		assertEquals(App.fireworkAnimation[1], image(view));
		loop.stop(false);
		idle(500);
		// stop(false) leaves the current frame in place.
		assertEquals(App.fireworkAnimation[1], image(view));
		loop.start();
		loop.stop();
		// A plain stop() clears the image.
		assertEquals(0, image(view));
	}

	@Test
	public void aTaskRunsOnceAfterItsWaitAndNotBefore() {
		int[] runs = new int[1];
		// Runs once at exactly 1000 ms of looper time: not at 999 ms, and not again later.
		new Task(() -> runs[0]++, 0, 1000).execute1Time();
		idle(999);
		assertEquals(0, runs[0]);
		idle(1);
		assertEquals(1, runs[0]);
		idle(5000);
		assertEquals(1, runs[0]);
	}

	@Test
	public void uniqueNumbersStayInTheirRangeAndDontRepeatUntilAReset() {
		RandomUniqueNumber picker = new RandomUniqueNumber(3, 9);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 6; i++)
			assertTrue(seen.add(picker.getUniqueNumber()));
		// The lower bound is included and the upper excluded, so six draws from (3, 9) use up 3
		// through 8 with no repeat.
		assertEquals(Set.of(3, 4, 5, 6, 7, 8), seen);
		picker.reset();
		int again = picker.getUniqueNumber();
		// After reset, numbers from the range can be drawn again.
		assertTrue(again >= 3 && again < 9);
	}
}
