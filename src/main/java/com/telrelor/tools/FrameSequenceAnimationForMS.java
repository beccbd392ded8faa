package com.telrelor.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows drawable frames one after another on one ImageView, each for its own time in ms. A
 * one-shot sequence ends on the base image and then runs the end runnable; an infinite one loops
 * until stopped.
 */
public class FrameSequenceAnimationForMS {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageView view;
	private final int[] frames;
	private final int[] frameMs;
	private boolean infinitive = false;
	private int baseImg = 0;
	private Runnable endRunnable;
	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			index++;
			if (index >= frames.length) {
				if (!infinitive) {
					view.setImageResource(baseImg);
					if (endRunnable != null)
						endRunnable.run();
					return;
				}
				index = 0;
			}
			showFrame();
		}
	};

	public FrameSequenceAnimationForMS(ImageView view, int[] frames, int frameMs) {
		this(view, frames, new int[frames.length]);
		java.util.Arrays.fill(this.frameMs, frameMs);
	}

	public FrameSequenceAnimationForMS(ImageView view, int[] frames, int[] frameMs) {
		this.view = view;
		this.frames = frames;
		this.frameMs = frameMs;
	}

	private void showFrame() {
		view.setImageResource(frames[index]);
		handler.postDelayed(next, frameMs[index]);
	}

	public void setInfinitive(boolean infinitive) {
		this.infinitive = infinitive;
	}

	public void setBaseImg(int baseImg) {
		this.baseImg = baseImg;
	}

	public void setEndRunnable(Runnable endRunnable) {
		this.endRunnable = endRunnable;
	}

	public void start() {
		handler.removeCallbacks(next);
		index = 0;
		showFrame();
	}

	public void stop() {
		stop(true);
	}

	/**
	 * Ends the sequence without its end runnable; showBase false leaves the current frame.
	 */
	public void stop(boolean showBase) {
		handler.removeCallbacks(next);
		if (showBase)
			view.setImageResource(baseImg);
	}
}
