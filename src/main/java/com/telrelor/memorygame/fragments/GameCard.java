/*
 * A memory-game card view that builds its face from nested layouts and plays open, close, match
 * and joker effects in one of four styles chosen by a type constant. The constructors build the
 * layout tree (root, firstBg, lastBg, text and joker layers), then wire frame-sequence animations
 * and a click listener that hands the card to GameFragment.setCard. The fragment then drives the
 * card through openCard, closeCard and hideCard. Each style reveals and hides the picture its own
 * way: a 3D flip, frame sequences, a shake, or delayed visibility swaps. The flags isFirst,
 * isMatched, islocked and customAnimationControl are shared by those paths and together decide
 * whether a click is passed on.
 */
package com.telrelor.memorygame.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelor.tools.FrameSequenceAnimationForMS;
import com.telrelor.tools.RandomUniqueNumber;
import com.telrelor.tools.Task;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.Card;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class GameCard extends FrameLayout {

	
	/**
	 * BOMP, CLOCK and STAR index the animations array, so a joker value picks its looping frame
	 * sequence.
	 */
	public final static int BOMP = 0;
	public final static int CLOCK = 1;
	public final static int STAR = 2;
	/**
	 * Card styles for the typed constructors. cardType defaults to 0, the DUCK value, so duck
	 * cards (which never assign cardType) and untyped cards take the flip path in openCard and
	 * closeCard.
	 */
	public static int DUCK = 0,LADYBUG = 1,ANIMAL = 2,BIRD = 3;

	/**
	 * Game-level id returned by the overridden getId instead of the view id.
	 */
	private int id = 0;
	private int cardType = 0;
	/**
	 * True while the card shows its back; openCard clears it, closeCard sets it again, and
	 * isCardClosed reports it.
	 */
	private boolean isFirst = true;
	/**
	 * Set by hideCard and never cleared in this class, so a matched card ignores clicks from then
	 * on.
	 */
	private boolean isMatched = false;
	/**
	 * Set only through setLocked; closeCard clears it, and so does the end of a closing flip.
	 */
	private boolean islocked = false;
	private boolean isLadybugged = false;
	/**
	 * True while an ANIMAL card plays its open sequence, so clicks are dropped until the reveal
	 * runnable clears it.
	 */
	private boolean customAnimationControl = false;

	/**
	 * Frame count times per-frame duration of the open and close sequences; these stay 0 for
	 * styles that never set them.
	 */
	private int frontOpenAnimationDuration = 0;
	private int frontCloseAnimationDuration = 0;
	private Card card;
	private ImageView firstBg, lastBg;
	private LinearLayout textLayout;
	private LinearLayout jokerLayout;
	private int category;
	/**
	 * Four corner drawables; this class only reads them through getCategoryCornerBgs.
	 */
	private int[] categoryCornerBgs = {R.drawable.corner_abc,
			R.drawable.corner_objects, R.drawable.corner_food,
			R.drawable.corner_colors};
	private Animation shake;
	private Animation fadeOutAnimation;

	private GameFragment gameFragment;
	private AnimationListener listener;

	/**
	 * Only LADYBUG and ANIMAL cards create the front players, and only joker cards create
	 * jokerAnimation, so stopAnimation checks each for null.
	 */
	private FrameSequenceAnimationForMS frontCloseAnimation, frontOpenAnimation, jokerAnimation;
	
	private int[][] animations ={App.ANIMATION_BOMP,App.ANIMATION_CLOCK_ANIMATION,App.ANIMATION_STAR};
	/**
	 * Outer cell added as this view's child; hideCard fades it out and the fade listener hides it.
	 */
	private FrameLayout root;

	// joker parameters
	private boolean isJoker = false;
	private int jokerType;
	private ImageView joker;

	/**
	 * XML constructor: only the FrameLayout base is set up, with no card, cell or listeners.
	 */
	@SuppressLint("NewApi")
	public GameCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameCard(int type, Context context, GameFragment gFragment, int id,
			int width, int height, Card card) {
		super(context);
		this.id = id;
		this.card = card;
		category = gFragment.getCategory();
		this.fadeOutAnimation = AnimationUtils.loadAnimation(context,
				com.telrelor.framework.R.anim.fadeout);

		this.gameFragment = gFragment;
		// Must be stored before the cell is built, because createLinearLayout reads width to size
		// duck text.
		this.width = width;
		if (type == LADYBUG || type == DUCK) {

			root = createDuckOrLadybugCell(context,type, width, height, card);
			addView(root);

		} else if (type == ANIMAL) {
			root = createAnimalCell(context, width, height, card);
			addView(root);
		} else if (type == BIRD) {

			root = createBirdCell(context, width, height, card);
			addView(root);
		}
		// Each branch stores cardType except DUCK, which relies on the field's default of 0.
		if (type == LADYBUG) {

			cardType = type;
			// With 12 custom frames at 50 ms each, frontOpenAnimationDuration is 600 ms.
			int duration = 50;
			frontOpenAnimation = new FrameSequenceAnimationForMS(lastBg,
					card.getCustomAnimationResource(), duration);
			frontOpenAnimation.setInfinitive(false);
			// Open and close both play on lastBg, so each sequence's base image is set to the
			// first frame of the other sequence.
			frontOpenAnimation.setBaseImg(card.getReverse()[0]);
			frontOpenAnimationDuration = card.getCustomAnimationResource().length*duration;
			frontCloseAnimation = new FrameSequenceAnimationForMS(lastBg,
					card.getReverse(), duration);
			frontCloseAnimation.setBaseImg(card.getCustomAnimationResource()[0]);
			frontCloseAnimation.setInfinitive(false);
			frontCloseAnimationDuration = card.getReverse().length *duration;


			initListeners();

		} else if (type == ANIMAL) {

			// The idle loop's per-frame duration comes from a RandomUniqueNumber built with 100
			// and 250; opening uses a fixed 50 ms per frame.
			RandomUniqueNumber durationPicker = new RandomUniqueNumber(100, 250);
			int duration = durationPicker.getUniqueNumber();

			cardType = type;
			int openAnimationDuration = 50;
			frontOpenAnimation = new FrameSequenceAnimationForMS(firstBg,
					card.getCustomAnimationResource(), openAnimationDuration);
			frontOpenAnimation.setInfinitive(false);
			frontOpenAnimation.setBaseImg(card.getOpenedCardBg());
			frontOpenAnimationDuration = card.getCustomAnimationResource().length*openAnimationDuration;
			frontCloseAnimation = new FrameSequenceAnimationForMS(firstBg,
					card.getClosedCardAnimation(), duration);
			frontCloseAnimation.setInfinitive(true);
			// The closed-card loop starts at once and runs until openCard stops it.
			frontCloseAnimation.start();
			frontCloseAnimationDuration = card.getClosedCardAnimation().length*duration;
			initListeners();

		} else if (type == BIRD) {

			cardType = type;
			// Reloads fadeOut before initListeners, so the listener attaches to the instance that
			// hideCard later plays.
			fadeOutAnimation = AnimationUtils.loadAnimation(context,
					com.telrelor.framework.R.anim.fadeout);
			this.gameFragment = gFragment;
			initListeners();

		} else {
			initListeners();
		}

	}

	public GameCard(int type, Context context, GameFragment gFragment, int id,
			int width, int height, Card card, int Joker) {
		super(context);
		this.id = id;
		this.card = card;
		category = gFragment.getCategory();
		this.fadeOutAnimation = AnimationUtils.loadAnimation(context,
				com.telrelor.framework.R.anim.fadeout);

		this.gameFragment = gFragment;
		this.width = width;
		if (type == LADYBUG || type == DUCK) {

			root = createDuckOrLadybugCell(context,type, width, height, card);
			addView(root);

		} else if (type == ANIMAL) {
			root = createAnimalCell(context, width, height, card);
			addView(root);
		} else if (type == BIRD) {
			root = createBirdCell(context, width, height, card);
			addView(root);
		}

		// The joker overlay is added to root after the other layers, so it draws on top; it stays
		// invisible until the card opens.
		isJoker = true;
		jokerType = Joker;
		jokerLayout = createLinearLayout(context, R.drawable.transparent_card,
				Joker);
		jokerLayout.setVisibility(View.INVISIBLE);
		root.addView(jokerLayout);

		if (type == LADYBUG) {

			cardType = type;
			int duration = 50;
			frontOpenAnimation = new FrameSequenceAnimationForMS(lastBg,
					card.getCustomAnimationResource(), duration);
			frontOpenAnimation.setInfinitive(false);
			frontOpenAnimation.setBaseImg(card.getReverse()[0]);
			frontOpenAnimationDuration = card.getCustomAnimationResource().length*duration;
			frontCloseAnimation = new FrameSequenceAnimationForMS(lastBg,
					card.getReverse(), duration);
			frontCloseAnimation.setBaseImg(card.getCustomAnimationResource()[0]);
			frontCloseAnimation.setInfinitive(false);
			frontCloseAnimationDuration = card.getReverse().length*duration;
			initListeners();

		} else if (type == ANIMAL) {

			RandomUniqueNumber durationPicker = new RandomUniqueNumber(100, 250);
			int duration = durationPicker.getUniqueNumber();

			cardType = type;
			int openAnimationDuration = 50;
			frontOpenAnimation = new FrameSequenceAnimationForMS(firstBg,
					card.getCustomAnimationResource(), openAnimationDuration);
			frontOpenAnimation.setInfinitive(false);
			frontOpenAnimation.setBaseImg(card.getOpenedCardBg());
			frontOpenAnimationDuration = card.getCustomAnimationResource().length*openAnimationDuration;
			frontCloseAnimation = new FrameSequenceAnimationForMS(firstBg,
					card.getClosedCardAnimation(), duration);
			frontCloseAnimation.setInfinitive(true);
			frontCloseAnimation.start();
			frontCloseAnimationDuration = card.getClosedCardAnimation().length*duration;
			initListeners();
		} else if (type == BIRD) {
			cardType = type;
			fadeOutAnimation = AnimationUtils.loadAnimation(context,
					com.telrelor.framework.R.anim.fadeout);
			this.gameFragment = gFragment;
			initListeners();
		} else {
			initListeners();
		}
	}

	public GameCard(Context context, GameFragment gFragment, int id,
			int width, int height, Card card) {
		super(context);
		this.id = id;
		this.card = card;
		category = gFragment.getCategory();

		// Untyped cell: one FIT_XY background; cardType stays 0, so this card opens and closes by
		// flipping.
		root = createCell(context, width, height, card);
		addView(root);
		this.fadeOutAnimation = AnimationUtils.loadAnimation(context,
				com.telrelor.framework.R.anim.fadeout);

		this.gameFragment = gFragment;
		initListeners();
	}

	public GameCard(Context context, GameFragment gFragment, int id,
			int width, int height, Card card, int Joker) {
		super(context);
		this.id = id;
		this.card = card;
		category = gFragment.getCategory();
		// This createCell overload also adds the joker overlay, hidden until openCard shows it.
		root = createCell(context, width, height, card, Joker);
		addView(root);
		this.fadeOutAnimation = AnimationUtils.loadAnimation(context,
				com.telrelor.framework.R.anim.fadeout);
		isJoker = true;
		jokerType = Joker;

		this.gameFragment = gFragment;
		initListeners();
	}

	/**
	 * Builds the text area recursively. The outer call (type 1) is a centred row of spacer, column
	 * and spacer weighted 3, 4 and 3 out of 10. The column (type 0) stacks spacer, text and
	 * spacer: 4.6, 3 and 2.4 for ducks, or 4.5, 5 and 0.5 for ladybugs.
	 */
	public LinearLayout createLinearLayout(Context context, int orientation,
			float leftOrUpViewPercantge,float centerViewPercantage,float rightOrDownViewPercantage,   int type, int cardType, Card card) {

		LinearLayout row = new LinearLayout(context);
		row.setWeightSum(10);

		row.setOrientation(orientation);
		if (type == 0) {
			// The inner column takes 4 of the row's 10 weight units, however the recursive call's
			// percentages were passed.
			LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 4);
			row.setLayoutParams(vp);
		} else {
			FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			vp.gravity = Gravity.CENTER;
			row.setLayoutParams(vp);
		}

		row.addView(createView(context, leftOrUpViewPercantge));

		if (type == 0) {
			if (cardType == 0) {
				float sizeofText = context.getResources().getDimension(
						R.dimen.dug_cell_text_size);
				// Overrides the dimension just read. A width of 200 px gives a text size of 30,
				// read as sp by setTextSize.
				sizeofText = this.width * 0.15f;
				TextView tv = createTextView(context, centerViewPercantage,
						card.getContent(), sizeofText, R.color.duck_text);
				row.addView(tv);
			} else {
				// getDimension gives pixels and setTextSize reads sp, so the size is turned into sp.
				float sizeofText = context.getResources().getDimension(
						R.dimen.dug_cell_text_size)
						/ context.getResources().getDisplayMetrics().scaledDensity;
				// Content of two or more characters shrinks by a quarter, so 24 sp becomes 18 sp.
				if (card.getContent().length() >= 2) {
					sizeofText = sizeofText * 0.75f;
				}
				TextView tv = createTextView(context, centerViewPercantage,
						card.getContent(), sizeofText, R.color.ladybug_text);
				row.addView(tv);
			}
		} else {
			if (cardType == 0) {
				// The duck text starts hidden; DisplayImage shows it after an opening flip and
				// hides it after a closing one.
				textLayout = createLinearLayout(context, LinearLayout.VERTICAL,   4.6f,3,2.4f, 0,
						cardType, card);
				textLayout.setVisibility(View.INVISIBLE);
				row.addView(textLayout);
			} else {
				// Ladybug text is never hidden here; lastBg is stacked above it.
				LinearLayout innerLayout = createLinearLayout(context,LinearLayout.VERTICAL,  4.5f,5,0.5f, 0,
						cardType, card);
				row.addView(innerLayout);
			}
		}
		row.addView(createView(context, rightOrDownViewPercantage));
		return row;
	}

	/**
	 * Height 0 with a weight, so the view gets its share of the parent column's height. The
	 * typeface is loaded from assets on every call.
	 */
	public TextView createTextView(Context context, float weight, String text,
			float sizeofText, int color) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, weight);
		Typeface tf = Typeface
				.createFromAsset(context.getAssets(),
						"font/Public Gothic Vintage.ttf");
		tv.setLayoutParams(vp);
		tv.setTypeface(tf);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(sizeofText);
		tv.setTextColor(context.getResources().getColor(color));
		tv.setText(text);
		return tv;
	}

	/**
	 * Layer order is firstBg, then text, then lastBg for ladybugs; later children of a FrameLayout
	 * draw above earlier ones.
	 */
	private FrameLayout createDuckOrLadybugCell(Context context, int cardType, int width,
			int height, Card card) {

		FrameLayout mainLayout = new FrameLayout(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, height);
		mainLayout.setLayoutParams(vp);
		if (cardType == DUCK) {
			firstBg = createImageViewForFrameLayout(context, card.getEmptyCard());
		}
		else if(cardType == LADYBUG){
			firstBg = createImageViewForFrameLayout(context, card.getCustomAnimationBackground());
		}
		
		mainLayout.addView(firstBg);

		LinearLayout contentLayout = createLinearLayout(context,LinearLayout.HORIZONTAL, 3, 4, 3,   1, cardType,
				card);
		mainLayout.addView(contentLayout);
		if (cardType == LADYBUG) {
			lastBg = createImageViewForFrameLayout(context, card.getCustomAnimationResource()[0]);
			mainLayout.addView(lastBg);
		}
		return mainLayout;

	}

	/**
	 * firstBg shows the first closed-loop frame; the card picture in lastBg stays hidden until
	 * openCard reveals it.
	 */
	private FrameLayout createAnimalCell(Context context, int width,
			int height, Card card) {

		FrameLayout mainLayout = new FrameLayout(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, height);
		mainLayout.setLayoutParams(vp);
		firstBg = createImageViewForFrameLayout(context,
				card.getClosedCardAnimation()[0]);
		lastBg = createImageViewForFrameLayout(context, card.getCardImg());
		lastBg.setVisibility(View.INVISIBLE);
		mainLayout.addView(firstBg);
		mainLayout.addView(lastBg);
		return mainLayout;

	}

	/**
	 * firstBg shows the empty back and lastBg the hidden picture; openCard swaps them after a
	 * shake.
	 */
	private FrameLayout createBirdCell(Context context, int width, int height,
			Card card) {

		FrameLayout mainLayout = new FrameLayout(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, height);
		mainLayout.setLayoutParams(vp);
		firstBg = createImageViewForFrameLayout(context, card.getEmptyCard());
		lastBg = createImageViewForFrameLayout(context, card.getCardImg());
		lastBg.setVisibility(View.INVISIBLE);
		mainLayout.addView(firstBg);
		mainLayout.addView(lastBg);
		return mainLayout;

	}

	/**
	 * Uses CENTER_INSIDE, keeping the image's aspect ratio, whereas createBackgroundOfCell
	 * stretches with FIT_XY.
	 */
	private ImageView createImageViewForFrameLayout(Context context, int imgId) {
		ImageView background = new ImageView(context);
		FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vp.gravity = Gravity.CENTER;
		background.setLayoutParams(vp);
		background.setScaleType(ScaleType.CENTER_INSIDE);
		background.setImageResource(imgId);
		return background;
	}

	/**
	 * card is null only when an XML constructor built the view; the sound is then 0.
	 */
	public int getSound() {
		if (card != null) {
			return card.getSound();
		} else {
			return 0;
		}
	}

	// joker part
	public boolean isJoker() {
		return isJoker;
	}

	public int getJokerType() {
		return jokerType;
	}

	private void initListeners() {
		// Forwards a click only if the card is unmatched, unlocked and not in its ANIMAL open
		// sequence.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMatched && !islocked && !customAnimationControl) {
					gameFragment.setCard(GameCard.this);
				}
			}
		});

		listener = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only root is hidden; the GameCard itself stays in its parent.
				root.setVisibility(View.INVISIBLE);

			}
		};
		// fadeOutAnimation must already be loaded; every constructor that calls this method loads
		// it first.
		fadeOutAnimation.setAnimationListener(listener);
	}

	protected int[] getCategoryCornerBgs() {
		return categoryCornerBgs;
	}

	protected void setCategoryCornerBgs(int[] categoryCornerBgs) {
		this.categoryCornerBgs = categoryCornerBgs;
	}

	public void setLocked() {
		islocked = true;
	}

	public void setUnlocked() {
		islocked = false;
	}

	public void setTextVisibility(int visibility) {
		// textLayout exists only for duck cells, so for other cells this does nothing.
		if (textLayout != null) {
			textLayout.setVisibility(visibility);
		}
	}

	/**
	 * Set by the typed constructors only; read when sizing duck text.
	 */
	int width = 0;

	public boolean isCardClosed() {
		return isFirst;
	}

	protected Card getCard() {
		return this.card;
	}

	public void openCard() {
		isFirst = false;
		if (cardType == 0) {
			// Rotates from 0 to -90 degrees; DisplayImage then swaps in the picture.
			rotateButton(isFirst, this, card.getCardImg(), 0);
			if (this.isJoker) {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						jokerLayout.setVisibility(View.VISIBLE);
					}
				};
				// The joker overlay is shown through a one-shot Task given 100.
				Task timer = new Task(runnable, 0, 100);
				timer.execute1Time();
			}

		} else if (cardType == ANIMAL) {
			//open
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					customAnimationControl = false;
					lastBg.setVisibility(View.VISIBLE);
					if (isJoker)
						jokerLayout.setVisibility(View.VISIBLE);
				}
			};
			// The Task gets the open-sequence length, so lastBg and the joker appear as the frames
			// finish.
			Task timer = new Task(runnable, 0, frontOpenAnimationDuration);
			timer.execute1Time();
			// Blocks clicks until the reveal runnable resets the flag.
			customAnimationControl = true;
			frontCloseAnimation.stop();
			frontOpenAnimation.start();
			
		} else if (cardType == LADYBUG) {
			frontCloseAnimation.stop();
			if(isJoker){
				// The joker appears only when the open sequence's end runnable fires.
				frontOpenAnimation.setEndRunnable(new Runnable() {
					
					@Override
					public void run() {
						jokerLayout.setVisibility(View.VISIBLE);
						
					}
				});
			}
			frontOpenAnimation.start();
		} 
		else if (cardType == BIRD) {

			// Loaded fresh on each open, with a listener that swaps firstBg for lastBg when the
			// shake ends.
			shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
			AnimationListener shakeListener = new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					firstBg.setVisibility(View.INVISIBLE);
					lastBg.setVisibility(View.VISIBLE);
					if (isJoker)
						jokerLayout.setVisibility(View.VISIBLE);
				}
			};
			shake.setAnimationListener(shakeListener);
			this.firstBg.startAnimation(shake);
		}
	}

	public void closeCard() {
		isFirst = true;
		if (cardType == 0) {
			// Rotates from 0 to 90 degrees; on its end DisplayImage restores the back, unlocks and
			// hides the text.
			rotateButton(isFirst, this, card.getEmptyCard(), 0);
			if (this.isJoker) {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						jokerLayout.setVisibility(View.INVISIBLE);

					}
				};
				// A duck card never sets frontCloseAnimationDuration, so this Task gets 0.
				Task timer = new Task(runnable, 0, frontCloseAnimationDuration);
				timer.execute1Time();

			}
		} else if (cardType == ANIMAL) {
			// close
			lastBg.setVisibility(View.INVISIBLE);
			frontOpenAnimation.stop();
			firstBg.setVisibility(View.VISIBLE);
		
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					setUnlocked();
					frontCloseAnimation.start();
					if (isJoker)
						jokerLayout.setVisibility(View.INVISIBLE);
				}
			};
			Task timer = new Task(runnable, 0, 100);
			timer.execute1Time();
			
		}else if (cardType == LADYBUG) {
			// Stops the open sequence, then plays the reverse frames on the same lastBg.
			frontOpenAnimation.stop(false);
			frontCloseAnimation.start();
			if(isJoker){
				jokerLayout.setVisibility(View.INVISIBLE);
			}
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					setUnlocked();
				}
			};
			// Unlocking waits for the close sequence; with 8 reverse frames at 50 ms that is 400
			// ms.
			Task timer = new Task(runnable, 0, frontCloseAnimationDuration);
			timer.execute1Time();
			
		} else if (cardType == BIRD) {

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					firstBg.setVisibility(View.VISIBLE);
					lastBg.setVisibility(View.INVISIBLE);
					setUnlocked();
					if (isJoker)
						jokerLayout.setVisibility(View.INVISIBLE);

				}
			};
			// Bird cards keep the picture visible for the Task's 1000 before turning back and
			// unlocking.
			Task timer = new Task(runnable, 0, 1000);
			timer.execute1Time();

		}
	}

	public void hideCard() {
		// Marks the card matched first, so clicks stop before the fade begins.
		isMatched = true;
		if (cardType == BIRD) {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					root.startAnimation(fadeOutAnimation);

				}
			};
			// Bird cards wait the same 1000 value as closeCard before fading.
			Task timer = new Task(runnable, 0, 1000);
			timer.execute1Time();

		} else {
			root.startAnimation(fadeOutAnimation);
		}

	}

	/**
	 * Returns the constructor's game id rather than any id set through setId.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setBg(int imgId) {
		// Only firstBg changes; the flip path uses this to swap front and back images.
		firstBg.setImageResource(imgId);
	}

	private FrameLayout createCell(Context context, int width, int height,
			Card card) {

		FrameLayout mainLayout = new FrameLayout(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, height);
		mainLayout.setLayoutParams(vp);

		// FIT_XY stretches the back image to fill the whole cell.
		firstBg = createBackgroundOfCell(context, card.getEmptyCard());
		mainLayout.addView(firstBg);

		return mainLayout;
	}

	private FrameLayout createCell(Context context, int width, int height,
			Card card, int Joker) {

		FrameLayout mainLayout = new FrameLayout(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, height);
		mainLayout.setLayoutParams(vp);

		firstBg = createBackgroundOfCell(context, card.getEmptyCard());
		mainLayout.addView(firstBg);

		jokerLayout = createLinearLayout(context, R.drawable.transparent_card,
				Joker);
		jokerLayout.setVisibility(View.INVISIBLE);
		mainLayout.addView(jokerLayout);

		return mainLayout;
	}

	private ImageView createBackgroundOfCell(Context context, int imgId) {
		ImageView background = new ImageView(context);
		FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vp.gravity = Gravity.CENTER;
		background.setLayoutParams(vp);
		background.setScaleType(ScaleType.FIT_XY);
		background.setImageResource(imgId);
		return background;
	}

	/**
	 * Places the joker in the lower-right corner. The vertical weights are 7.6, 2.0 and 0.4 out of
	 * 10, and the horizontal weights inside the band are the same, so the joker covers 76–96% of
	 * both width and height.
	 */
	private LinearLayout createLinearLayout(Context context,
			int resourceBackgroundId, int Joker) {
		float rootPercantage = 7.6f;
		float upPercantage = 2.0f;
		float downPercantage = 0.4f;
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundResource(resourceBackgroundId);
		row.setWeightSum(10);

		row.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vp.gravity = Gravity.CENTER;
		row.setLayoutParams(vp);

		row.addView(createView(context, rootPercantage));
		// The argument order is shuffled: 2.0 becomes the band's height weight and the joker's
		// width weight, 7.6 the left spacer and 0.4 the right spacer.
		row.addView(createLinearLayout(context, upPercantage,rootPercantage, resourceBackgroundId,
				Joker, upPercantage, downPercantage));
		row.addView(createView(context, downPercantage));
		return row;
	}

	private LinearLayout createLinearLayout(Context context,float rootViewPercantage,
			float upViewPercantge, int resourceBackgroundId, int Joker,
			float height, float downViewPercantage) {

		LinearLayout row = new LinearLayout(context);

		row.setWeightSum(10);
		row.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, rootViewPercantage);
		row.setLayoutParams(vp);

		row.addView(createView(context, upViewPercantge));
		row.addView(createBgOfJoker(context, Joker, height));
		row.addView(createView(context, downViewPercantage));

		return row;
	}

	private ImageView createImageView(Context context, int imgId,
			ScaleType scaleType) {
		ImageView background = new ImageView(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		background.setLayoutParams(vp);
		background.setScaleType(scaleType);
		background.setImageResource(imgId);
		return background;
	}

	/**
	 * No scale type is set, so the ImageView default applies.
	 */
	private ImageView createImageView(Context context, int imgId) {
		ImageView background = new ImageView(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		background.setLayoutParams(vp);
		background.setImageResource(imgId);
		return background;
	}

	private FrameLayout createBgOfJoker(Context context, int imgId,
			float jokerPercantage) {

		// Joker must be 0, 1 or 2; any other value makes animations[imgId] throw
		// ArrayIndexOutOfBoundsException.
		FrameLayout mainLayout = new FrameLayout(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, jokerPercantage);
		mainLayout.setLayoutParams(vp);

		// Starts with resource id 0; jokerAnimation supplies its frames.
		joker = createImageView(context, 0);
		mainLayout.addView(joker);
		// imgId selects the joker animation (BOMP, CLOCK or STAR)
		jokerAnimation = new FrameSequenceAnimationForMS(joker, animations[imgId],100);
		jokerAnimation.setInfinitive(true);
		// The 100 ms loop starts at build time, even while jokerLayout is still invisible.
		jokerAnimation.start();
		

		return mainLayout;
	}

	public void stopAnimation() {
		// Callers use this to halt every running frame loop, including the idle ANIMAL loop and
		// the joker loop.
		if (jokerAnimation != null)
			jokerAnimation.stop();
		if (frontOpenAnimation != null)
			frontOpenAnimation.stop();
		if (frontCloseAnimation != null)
			frontCloseAnimation.stop();
	}

	private View createView(Context context, float percantage) {
		// Width and height are 0, so the spacer takes only its weight's share along the parent's
		// orientation.
		View view = new View(context);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(0, 0,
				percantage);
		view.setLayoutParams(vp);

		return view;
	}

	protected void applyRotation(boolean isFirstImage, int visibility,
			GameCard image, int imgRes, float start, float end) {

		// The pivot uses the current laid-out size; before layout both are 0, so the card rotates
		// about its corner.
		final float centerX = image.getWidth() / 2.0f;
		final float centerY = image.getHeight() / 2.0f;

		Flip3DAnimation rotation = new Flip3DAnimation(start, end, centerX,
				centerY);

		rotation.setDuration(75);
		// fillAfter holds the 90-degree edge-on pose until the follow-up animation posted by
		// DisplayImage.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new DisplayImage(isFirstImage,visibility, image, imgRes));

		image.startAnimation(rotation);

	}

	public void rotateButton(boolean isFirstImage, GameCard button, int imgRes,
			int visibility) {
		// Closing turns toward +90 and opening toward -90, both from the face-on 0.
		if (isFirstImage) {
			applyRotation(isFirstImage, visibility, button, imgRes, 0, 90);
		} else {
			applyRotation(isFirstImage, visibility, button, imgRes, 0, -90);
		}
	}

	/**
	 * Ends the first half of a flip: sets the new face image, posts the follow-up runnable, then
	 * updates the text and the lock.
	 */
	public final class DisplayImage implements AnimationListener {

		GameCard image1;
		int imgRes;
		int visibility;
		private boolean mCurrentView;

		public DisplayImage(boolean currentView, int visibility,
				GameCard image, int imgRes) {

			mCurrentView = currentView;
			image1 = image;
			this.imgRes = imgRes;
			this.visibility = visibility;
		}

		@Override
		public void onAnimationEnd(Animation arg0) {

			image1.setBg(imgRes);

			// openCard and closeCard pass 0, which is View.VISIBLE, so they always take the
			// SwapViews branch.
			if (visibility == View.INVISIBLE) {
				image1.post(new UpdateView(visibility, image1));
			} else {
				image1.post(new SwapViews(mCurrentView, image1, image1));
			}

			// mCurrentView false means the card was opening, so the text is shown; on closing the
			// card is unlocked and the text hidden.
			if (!mCurrentView) {
				image1.setTextVisibility(View.VISIBLE);

			} else {
				image1.setUnlocked();
				image1.setTextVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Runnable posted to a view's queue that applies a stored visibility.
	 */
	public final class UpdateView implements Runnable {
		View image;
		private int mVisibility;

		public UpdateView(int visibility, View image) {
			mVisibility = visibility;
			this.image = image;
		}

		@Override
		public void run() {
			image.setVisibility(mVisibility);
		}
	}
}
