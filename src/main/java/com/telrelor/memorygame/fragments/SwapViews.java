package com.telrelor.memorygame.fragments;

import android.view.animation.DecelerateInterpolator;

/**
 * Finishes a card's flip: the card stands edge-on with its new face set, and this turns image2
 * back to 0 degrees, from 90 when closing (isFirstImage) or from -90 when opening. GameCard
 * passes the same card as image1 and image2.
 */
public final class SwapViews implements Runnable {

	private final boolean isFirstImage;
	private final GameCard image2;

	public SwapViews(boolean isFirstImage, GameCard image1, GameCard image2) {
		this.isFirstImage = isFirstImage;
		this.image2 = image2;
	}

	@Override
	public void run() {
		float centerX = image2.getWidth() / 2.0f;
		float centerY = image2.getHeight() / 2.0f;
		Flip3DAnimation rotation = new Flip3DAnimation(isFirstImage ? 90 : -90, 0, centerX,
				centerY);
		rotation.setDuration(75);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		image2.startAnimation(rotation);
	}
}
