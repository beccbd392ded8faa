/*
 * Shows an end-of-level popup with a numeric score, up to three stars and, for a high score,
 * looping fireworks, and offers home, replay and next buttons. The owner wires it up through the
 * setters (sound, menu, game, level, category fragment) before show is used, because the click
 * handlers, star sounds and auto-hide runnable use those references without null checks. setStar
 * lights the first star, and each star's grow animation, when it ends, lights the next one while
 * the stored star count allows. show slides the popup in and arms a 7 second auto-close, and hide
 * stops the fireworks and slides it out.
 */
package com.telrelor.memorygame.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelor.tools.FrameSequenceAnimationForMS;
import com.telrelor.tools.SoundEffect;
import com.telrelor.tools.Task;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class ScoreFragment extends Fragment {

	/**
	 * STAR marks an earned star; STAR_BG marks an unearned one, and setStar puts it on all three
	 * stars first.
	 */
	private static final int STAR = R.drawable.level_star;
	private static final int STAR_BG = R.drawable.level_transparent_star;

	private TextView score, scoreLabel;
	private ImageView star1, star2, star3;

	private ImageButton home, replay, nextGame;
	/**
	 * One animation per star, indexed like stars. Each animation carries a listener that knows
	 * which star comes next, so the three stars cannot share one Animation instance.
	 */
	private Animation[] growthAndSmallAffect;
	private ImageView[] stars;
	private SoundEffect sound;
	/**
	 * Star count from the last setStar call; the animation listeners read it to decide whether the
	 * chain continues.
	 */
	private int numOfSTAR = 0;
	private MenuFragment menu;
	private GameFragment game;
	private LevelFragment level;
	private LinearLayout root;
	private FragmentTransaction ft;
	/**
	 * Chooses what the next button does: true advances to the next level and false replays. show
	 * resets it to true, so setGameFinished(false) takes effect only if it is called after show.
	 */
	private boolean isGameFinished = true;
	private Handler mHandler;
	private ImageView firework, firework1, firework2, firework3,
			firework4;

	/**
	 * Five looping players, one per firework view, all fed the same frames and durations from App;
	 * they are started only for a high score.
	 */
	private FrameSequenceAnimationForMS[] fireworkAnimations;

	CategoryFragment categoryFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_score, container, false);

		Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(),
				"font/Public Gothic Vintage.ttf");

		root = (LinearLayout) view.findViewById(R.id.root);
		home = (ImageButton) view.findViewById(R.id.home);
		replay = (ImageButton) view.findViewById(R.id.replay);
		nextGame = (ImageButton) view.findViewById(R.id.next);

		home.setVisibility(View.INVISIBLE);
		replay.setVisibility(View.INVISIBLE);
		nextGame.setVisibility(View.INVISIBLE);

		star1 = (ImageView) view.findViewById(R.id.star1);
		star2 = (ImageView) view.findViewById(R.id.star2);
		star3 = (ImageView) view.findViewById(R.id.star3);

		stars = new ImageView[3];
		stars[0] = star1;
		stars[1] = star2;
		stars[2] = star3;

		score = (TextView) view.findViewById(R.id.scoreText);

		score.setTypeface(tf);

		// Create various animation
		growthAndSmallAffect = new Animation[3];

		growthAndSmallAffect[0] = AnimationUtils.loadAnimation(
				view.getContext(), R.anim.zoomeffect);

		// Listener argument 1 means that star 1 is next once star 0 has grown; the same pattern
		// gives 2 for star 1 and 3 for star 2.
		growthAndSmallAffect[0].setAnimationListener(setImgAnimationListener(1));

		growthAndSmallAffect[1] = AnimationUtils.loadAnimation(
				view.getContext(), R.anim.zoomeffect);
		growthAndSmallAffect[1].setAnimationListener(setImgAnimationListener(2));

		growthAndSmallAffect[2] = AnimationUtils.loadAnimation(
				view.getContext(), R.anim.zoomeffect);
		growthAndSmallAffect[2].setAnimationListener(setImgAnimationListener(3));

		mHandler = new Handler();

		// Init animations
		firework = (ImageView) view.findViewById(R.id.joker);
		firework1 = (ImageView) view.findViewById(R.id.joker2);
		firework2 = (ImageView) view.findViewById(R.id.joker3);
		firework3 = (ImageView) view.findViewById(R.id.joker4);
		firework4 = (ImageView) view.findViewById(R.id.joker5);

		fireworkAnimations = new FrameSequenceAnimationForMS[5];

		fireworkAnimations[0] = new FrameSequenceAnimationForMS(firework,
				App.fireworkAnimation, App.fireworkAnimationDurations);
		fireworkAnimations[0].setInfinitive(true);

		fireworkAnimations[1] = new FrameSequenceAnimationForMS(firework1,
				App.fireworkAnimation, App.fireworkAnimationDurations);
		fireworkAnimations[1].setInfinitive(true);

		fireworkAnimations[2] = new FrameSequenceAnimationForMS(firework2,
				App.fireworkAnimation, App.fireworkAnimationDurations);
		fireworkAnimations[2].setInfinitive(true);

		fireworkAnimations[3] = new FrameSequenceAnimationForMS(firework3,
				App.fireworkAnimation, App.fireworkAnimationDurations);
		fireworkAnimations[3].setInfinitive(true);

		fireworkAnimations[4] = new FrameSequenceAnimationForMS(firework4,
				App.fireworkAnimation, App.fireworkAnimationDurations);
		fireworkAnimations[4].setInfinitive(true);

		// Listeners are attached only after all views are found, because initListeners uses root
		// and the three buttons.
		initListeners();

		return view;
	}

	public void setCategoryFragment(CategoryFragment categoryFragment) {
		this.categoryFragment = categoryFragment;
	}

	public void setGameFinished(boolean isGameFinished) {
		this.isGameFinished = isGameFinished;
	}

	public void setSound(SoundEffect sound) {
		this.sound = sound;

	}

	public void startAnimations() {
		for (int i = 0; i < fireworkAnimations.length; i++) {
			fireworkAnimations[i].start();
		}
	}

	public void stopAnimations() {
		for (int i = 0; i < fireworkAnimations.length; i++) {
			fireworkAnimations[i].stop();
		}
	}

	public void setMenu(MenuFragment menu) {
		this.menu = menu;
	}

	public void setGame(GameFragment game) {
		this.game = game;
	}

	public void setLevel(LevelFragment level) {
		this.level = level;
	}

	public void initListeners() {
		// Disable touches to levels through popup window
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dummy action
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				menu.show();
			}
		});

		// Start this level again
		replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				game.playAgain();
			}
		});

		nextGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();

				if (isGameFinished) {
					level.nextLevel();
				} else {
					game.playAgain();
				}
			}
		});
	}

	/**
	 * Resets all three stars, then, for a count above zero, lights and animates star 0 and plays
	 * sound 0; the listeners handle the remaining stars. A count of zero or less leaves every star
	 * transparent and silent. Example with 2: star 0 animates, its listener sees 2 > 1 and starts
	 * star 1, and that listener sees 2 > 2 as false and stops. The closing sound at index 3
	 * therefore plays only for a count of three or more.
	 */
	public void setStar(int numOfStar) {
		// First, set all stars as transparent
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(STAR_BG);
		}
		numOfSTAR = numOfStar;
		// Animate 1 - 3 stars according to score
		if (numOfStar > 0) {
			stars[0].setImageResource(STAR);
			stars[0].startAnimation(growthAndSmallAffect[0]);
			sound.playSound(App.STAR_EFFECT_SOUNDS[0]);
		}
	}

	public void setScore(int score) {
		// Concatenation with an empty string turns the int into text; passing the int alone would
		// pick the setText overload that takes a string resource id.
		this.score.setText("" + score);
	}

	/**
	 * isHighScore only decides whether the fireworks start; the stars and score are set separately
	 * through setStar and setScore.
	 */
	public void show(boolean isHighScore) {
		isGameFinished = true;
		ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
				R.anim.fragment_slide_top_to_bottom);
		ft.show(this);
		ft.commit();

		if (isHighScore) {
			startAnimations();
		}
		// Won't show the fragment for more than 7 secs..
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (!isHidden()) {
					hide();
					categoryFragment.showLastLevel();
				}
			}
		};
		// The timer is started only if isHidden() is still true here. commit() schedules the show
		// rather than applying it at once, so this check sees whether the popup was hidden before
		// this call. When the runnable fires it checks again, so a popup already closed by a
		// button is not hidden a second time and the category fragment is not told to show the
		// last level.
		Task timer = new Task(runnable, 0, 7 * 1000); // run the code once
														// after 7 secs
		if (isHidden())
			timer.execute1Time();
	}

	public void hide() {
		// The fireworks stop in any case. Exceptions are swallowed, so the popup stays as it is
		// when no transaction can be started.
		stopAnimations();
		try {
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_left_exit);
			// Slides out to the left, unlike the bottom slide that show uses.
			ft.hide(this);
			ft.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the listener for one star's animation. nextAnimation is the index of the star to
	 * light when this one ends (1 or 2), or 3 after the last star. The start and repeat callbacks
	 * do nothing.
	 */
	private Animation.AnimationListener setImgAnimationListener(final int nextAnimation) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Value 3 means the third star has finished, so only the closing sound plays.
				// STAR_EFFECT_SOUNDS therefore needs at least four entries.
				if (nextAnimation == 3) {
					sound.playSound(App.STAR_EFFECT_SOUNDS[nextAnimation]);
				} else if (numOfSTAR > nextAnimation) {// 1 or 2
					stars[nextAnimation].setImageResource(STAR);
					stars[nextAnimation]
							.startAnimation(growthAndSmallAffect[nextAnimation]);
					sound.playSound(App.STAR_EFFECT_SOUNDS[nextAnimation]);
				}
			}
		};
		return listener;
	}

}
