package com.telrelor.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable once on the main thread, waitMs after execute1Time is called.
 */
public class Task {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runnable;
	private final int waitMs;

	/**
	 * Every caller passes 0 as the middle argument, which is not read.
	 */
	public Task(Runnable runnable, int x, int waitMs) {
		this.runnable = runnable;
		this.waitMs = waitMs;
	}

	public void execute1Time() {
		handler.postDelayed(runnable, waitMs);
	}
}
