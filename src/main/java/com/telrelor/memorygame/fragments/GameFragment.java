/*
 * Runs one memory-card round on a grid. loadCards reads a level's size, joker counts and duration,
 * builds a shuffled deck in which the picked cards are laid out twice, and adds rows of GameCard
 * views while a descending GameTimer runs. Taps arrive through setCard, which keeps the first card
 * and compares the second by image or by content depending on category, then either calls
 * matchCard or schedules both cards to close. Opened and matched counts and the score live in a
 * GameStatics object. When that object reports the game finished, results go to the score and
 * level fragments, or a banner is shown for a bonus round.
 */
package com.telrelor.memorygame.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelor.tools.GameTimer;
import com.telrelor.tools.RandomUniqueNumber;
import com.telrelor.tools.SoundEffect;
import com.telrelor.tools.Task;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.Card;
import com.zalriria.android.fun4kids.kidsmemorygameplus.GameStatics;
import com.zalriria.android.fun4kids.kidsmemorygameplus.LevelInfo;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class GameFragment extends Fragment {
	private Typeface tf;
	private LinearLayout gameBoard;
	private ImageButton pause;
	private TextView score, scoreLabel, timer, timerLabel, highScore,
			highScoreLabel;
	private RelativeLayout root;
	/**
	 * First and second card of the current turn. setCard reassigns them, and matchCard and
	 * closeCards read them.
	 */
	public GameCard card1, card2;
	private int duration, width, height, screenWidth, screenHeight, category,
			gameLevel, cardIndex;
	/**
	 * mHandler runs the score count-up and count-down runnables.
	 */
	private Handler mHandler, handler;
	private Runnable endOfTimer;
	private GameTimer gameTimer;
	private FragmentTransaction ft;
	private SoundEffect sound;
	private PauseFragment pauseFragment;
	private ScoreFragment scoreScreen;
	private MenuFragment menu;
	private AnimationFragment animation;
	private GameStatics statics;
	/**
	 * Value currently shown by the score animation. It is shared by every runnable from
	 * setScoreAnimation.
	 */
	private int counter = 0;
	/**
	 * Direction tags passed to setScoreAnimation; only their being different matters.
	 */
	private final int incremental = 0;
	private final int decremental = 1;
	/**
	 * Score last shown. setScore compares against it to pick the animation direction, and
	 * loadCards resets it to 0.
	 */
	private int lastScore = 0;
	private int numOfBomb;
	private int numOfStar;
	private int numOfClock;
	/**
	 * How many unique cards prepareRandomCards has tagged with each joker. Callers must zero them
	 * before each deck, or later rounds get fewer jokers.
	 */
	private int bombCounter = 0;
	private int clockCounter = 0;
	private int starCounter = 0;
	private int multiplicationOfStar = 1;
	private boolean isBonusGame = false;
	/**
	 * True between show or resume and hide. The end-of-round runnables show the score screen only
	 * while it is true.
	 */
	private boolean isGameActive = false;
	private LevelFragment levelFragment;
	/**
	 * Next free slot in gameCards while createRow fills it; reset to 0 before each board is built.
	 */
	private int gameCardsCounter = 0;
	private boolean isFirstCard = true;
	/**
	 * Set while a pair waits for closeCards' delayed runnable, which clears it. setCard ignores
	 * taps until then.
	 */
	private boolean twoCardsOpened = false;
	private GameCard[] gameCards;
	/**
	 * Bonus LevelInfo of the current level, stored by loadCards and used later by loadBonusCards.
	 */
	private LevelInfo bonus;

	public void setSound(SoundEffect sound) {
		this.sound = sound;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_game, container,
				false);
		// Screen size is read once, when the view is created. loadCards and loadBonusCards use it
		// for cell sizing.
		Display display = ((WindowManager) view.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		gameBoard = (LinearLayout) view.findViewById(R.id.gameBoard);
		pause = (ImageButton) view.findViewById(R.id.pauseButton);
		pause.setVisibility(View.INVISIBLE);
		root = (RelativeLayout) view.findViewById(R.id.root);
		setTextView(view, timerLabel, R.id.timerLabel);
		timer = setTextView(view, timer, R.id.timer);
		// The timer writes its countdown into the timer view, and setLimit later attaches
		// endOfTimer as its expiry action.
		gameTimer = new GameTimer(timer);
		gameTimer.setFrequencyType(GameTimer.DESCENDING);
		setTextView(view, scoreLabel, R.id.scoreLabel,
				R.color.gameTimerAndScoreTextColor);
		score = setTextView(view, score, R.id.score, R.color.ScoreTextColor);
		highScoreLabel = setTextView(view, highScoreLabel,
				R.id.highScoreLabel, R.color.levelTextColor);
		highScore = setTextView(view, highScore, R.id.highScore,
				R.color.ScoreTextColor);

		handler = new Handler();
		statics = new GameStatics();
		mHandler = new Handler();
		// Runs when the countdown expires. levelFragment numbers levels from 1, hence gameLevel +
		// 1. Star is forced to 0 because time ran out.
		endOfTimer = new Runnable() {
			public void run() {
				boolean isGameFinished = false;
				if (statics.isGameFinished()) {
					isGameFinished = true;
				}

				int highScore = levelFragment.getScore(category,
						gameLevel + 1);
				int score = statics.getScore();
				boolean isHighScore = false;
				if (score > highScore) {
					isHighScore = true;
				}

				scoreScreen.setScore(score);
				scoreScreen.setStar(0); // time is over
										// there is no star
				if (isGameActive) {
					scoreScreen.show(isHighScore);
					scoreScreen.setGameFinished(isGameFinished);
				}
				hide();
			}
		};

		initListeners();

		return view;
	}

	public void setLevelFragment(LevelFragment levelFragment) {
		this.levelFragment = levelFragment;
	}

	private void openHighScore(int highScore) {
		highScoreLabel.setVisibility(View.VISIBLE);
		this.highScore.setVisibility(View.VISIBLE);
		this.highScore.setText(highScore + "");
	}

	private void closeHighScore() {
		highScoreLabel.setVisibility(View.INVISIBLE);
		this.highScore.setVisibility(View.INVISIBLE);
	}

	public void setAnimation(AnimationFragment animation) {
		this.animation = animation;
	}

	private void initListeners() {
		// Registering a listener makes the root clickable, so taps on empty board space are
		// consumed here.
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// intentionally does nothing
			}
		});
		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide stops the timer and clears isGameActive. resume restarts the timer without
				// rebuilding the board.
				hide();
				pauseFragment.show();
				sound.playSound(App.BUTTON_EFFECT);
			}
		});
	}

	public void setPauseFragment(PauseFragment pauseFragment) {
		this.pauseFragment = pauseFragment;
	}

	public void setMenu(MenuFragment menu) {
		this.menu = menu;
	}

	/**
	 * The global parameter is only a local copy, so callers must assign the returned view to keep
	 * it. The view starts invisible and gets the default timer/score color.
	 */
	private TextView setTextView(View view, TextView global, int resource) {
		tf = Typeface.createFromAsset(view.getContext().getAssets(),
				"font/Public Gothic Vintage.ttf");
		global = (TextView) view.findViewById(resource);
		global.setTextColor(view.getContext().getResources()
				.getColor(R.color.gameTimerAndScoreTextColor));
		global.setVisibility(View.INVISIBLE);
		return global;
	}

	/**
	 * Same as the overload above, but with a caller-chosen color resource.
	 */
	private TextView setTextView(View view, TextView global, int resource,
			int color) {
		tf = Typeface.createFromAsset(view.getContext().getAssets(),
				"font/Public Gothic Vintage.ttf");
		global = (TextView) view.findViewById(resource);
		global.setTextColor(view.getContext().getResources().getColor(color));
		global.setVisibility(View.INVISIBLE);
		return global;
	}

	public void setScoreScreen(ScoreFragment scoreScreen) {
		this.scoreScreen = scoreScreen;
	}

	public boolean isGameActive() {
		return isGameActive;
	}

	/**
	 * Starts a fresh round. It needs levelFragment, animation and the created view (createRow uses
	 * getView) before it is called. loadCards runs first so the joker hints it sets are in place
	 * when the animation is shown.
	 */
	public void show(int category, int gameLevel) {
		isGameActive = true;
		loadCards(category, gameLevel);
		animation.show();
		ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
				R.anim.fragment_slide_top_to_bottom);
		ft.show(this);
		ft.commit();
	}

	/**
	 * Continues a paused round: the timer resumes and the existing board is kept.
	 */
	public void resume() {
		isGameActive = true;
		gameTimer.resumeTimer();
		ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
				R.anim.fragment_slide_top_to_bottom);
		ft.show(this);
		animation.show();
		ft.commit();

	}

	/**
	 * animation is null-checked only here, so hide can run before setAnimation. Other paths assume
	 * it is set.
	 */
	public void hide() {
		isGameActive = false;
		gameTimer.stopTimer();
		if (animation != null) {
			animation.hide();
		}
		ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit);
		ft.hide(this);
		ft.commit();
	}

	/**
	 * Picks totalUniqueCard cards from the category pool and returns them twice in shuffled order.
	 * With 6 unique cards and one bomb and one clock, the first pick gets the bomb, the second the
	 * clock and the rest no joker. The output has 12 entries.
	 */
	private Card[] prepareRandomCards(int totalUniqueCard) {
		Card[] uniqueCards = new Card[totalUniqueCard];
		Card[] output = new Card[totalUniqueCard * 2];
		RandomUniqueNumber cardPicker = new RandomUniqueNumber(0,
				App.CATEGORY_AND_IMAGES[category].length);

		// Pool entries are shared static Card objects, so joker tags from an earlier deck are
		// cleared first.
		for (int i = 0; i < App.CATEGORY_AND_IMAGES[category].length; i++) {
			App.CATEGORY_AND_IMAGES[category][i].resetJoker();
		}

		for (int i = 0; i < uniqueCards.length; i++) {
			uniqueCards[i] = App.CATEGORY_AND_IMAGES[category][cardPicker
					.getUniqueNumber()];
			if (bombCounter < numOfBomb) {
				uniqueCards[i].setJoker(GameCard.BOMP);
				bombCounter++;
			} else if (clockCounter < numOfClock) {
				uniqueCards[i].setJoker(GameCard.CLOCK);
				clockCounter++;
			} else if (starCounter < numOfStar) {
				uniqueCards[i].setJoker(GameCard.STAR);
				starCounter++;
			}
		}

		cardPicker = new RandomUniqueNumber(0, uniqueCards.length);

		for (int i = 0; i < output.length; i++) {
			// For totalUniqueCard 6, the picker is reset at i = 0 and i = 6, so each half draws
			// over the full unique set again.
			if (i % totalUniqueCard == 0) {
				cardPicker.reset();
			}
			output[i] = uniqueCards[cardPicker.getUniqueNumber()];
		}

		return output;
	}

	public void playAgain() {
		show(category, gameLevel);
	}

	protected int getCategory() {
		return category;
	}

	/**
	 * Type 0 locks and opens every card; any other value closes them all.
	 */
	public void cardsMng(final int type) {
		for (int i = 0; i < gameCards.length; i++) {
			if (type == 0) {
				gameCards[i].setLocked();
				gameCards[i].openCard();
			} else {
				gameCards[i].closeCard();
			}
		}
	}

	/**
	 * Starts the bonus round on a new board with the bonus LevelInfo. The finished round's score
	 * and star count are handed to statics as previous-game values. lastScore, isFirstCard and
	 * cardIndex are left as they were.
	 */
	public void loadBonusCards() {
		animation.closeInfos();
		LevelInfo level = bonus;
		gameBoard.removeAllViews();
		width = level.getWidth();
		height = level.getHeight();
		gameCardsCounter = 0;
		bombCounter = 0;
		clockCounter = 0;
		starCounter = 0;
		stopAnimations();
		gameCards = new GameCard[width * height];
		numOfBomb = level.getBombCount();
		numOfClock = level.getClockCount();
		numOfStar = level.getStarCount();

		showJokerDescription();
		multiplicationOfStar = level.getMultiplicationOfStar();
		isBonusGame = level.isBonusCard();
		int prevGameScore = statics.getScore();
		int prevGameStar = statics.getStar();
		statics.setWidthHeight(width, height);
		statics.setPREVIOUS_GAME_SCORE(prevGameScore);
		statics.setPREVIOUS_GAME_STAR(prevGameStar);
		duration = level.getDuration();
		gameTimer.setLimit(duration, endOfTimer);
		gameTimer.startTimer();
		// Example: screenWidth 1280 and width 4 gives 1280 / 7 = 182. With height 3 the grid is
		// 546 high, under 0.9 × 720 = 648, so 182 is kept.
		int cellWidth = screenWidth / (width + 3);
		int gridHeight = cellWidth * height;
		if (gridHeight > screenHeight * 0.9)
			cellWidth = screenHeight / (width + 1);

		int index = 0;
		int gameIndex = 0;
		// This local array of Card entries shadows the GameCard field, which createRow fills.
		Card[] gameCards = prepareRandomCards(width * height / 2);
		Card[] row = new Card[width];
		while (index < height) {
			for (int y = 0; y < width; y++) {
				row[y] = gameCards[gameIndex];
				gameIndex++;
			}
			gameBoard.addView(createRow(getView(), row, cellWidth));
			index++;
		}
		// GameCard views already got their joker type as a constructor argument, so the shared
		// pool cards can be cleared now.
		for (int i = 0; i < gameCards.length; i++) {
			gameCards[i].resetJoker();
		}

	}

	/**
	 * Stops each card's animation before the board is replaced. An exception from any card ends
	 * the loop and is ignored.
	 */
	public void stopAnimations() {
		try {
			if (gameCards != null) {
				for (int i = 0; i < gameCards.length; i++) {
					gameCards[i].stopAnimation();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Up to level 5, a text hint is shown only for the first joker kind present, checked in the
	 * order bomb, clock, star. Higher levels reset the animation and show an icon for every kind
	 * present.
	 */
	public void showJokerDescription() {
		if (gameLevel <= 5) {
			if (numOfBomb > 0) {
				animation.showJokerText(GameCard.BOMP);
			} else if (numOfClock > 0) {
				animation.showJokerText(GameCard.CLOCK);
			} else if (numOfStar > 0) {
				animation.showJokerText(GameCard.STAR);
			}
		} else {
			animation.reset();
			if (numOfBomb > 0) {
				animation.showJoker(GameCard.BOMP);
			}
			if (numOfClock > 0) {
				animation.showJoker(GameCard.CLOCK);
			}
			if (numOfStar > 0) {
				animation.showJoker(GameCard.STAR);
			}
		}
	}

	/**
	 * Order matters here: the joker counters, gameCardsCounter and the gameCards array must be
	 * reset before prepareRandomCards and createRow use them. The result of the first getScore
	 * call is discarded.
	 */
	public void loadCards(int category, int gameLevel) {
		levelFragment.getScore(category, gameLevel + 1);
		closeHighScore();
		bombCounter = 0;
		clockCounter = 0;
		starCounter = 0;
		cardIndex = 0;
		lastScore = 0;
		isFirstCard = true;
		multiplicationOfStar = 1;
		animation.closeInfos();
		stopAnimations();
		this.category = category;
		this.gameLevel = gameLevel;
		// App.levels is indexed from 0, while levelFragment is given gameLevel + 1.
		LevelInfo level = App.levels[gameLevel];
		gameBoard.removeAllViews();
		width = level.getWidth();
		height = level.getHeight();
		gameCardsCounter = 0;
		gameCards = new GameCard[width * height];
		numOfBomb = level.getBombCount();
		numOfClock = level.getClockCount();
		numOfStar = level.getStarCount();

		showJokerDescription();
		multiplicationOfStar = level.getMultiplicationOfStar();
		isBonusGame = level.isBonusCard();
		bonus = level.bonus;

		statics.setWidthHeight(width, height);
		duration = level.getDuration();
		gameTimer.setLimit(duration, endOfTimer);
		gameTimer.startTimer();
		// Example: landscape 1280×720 with width 4 gives 1280 / 5 = 256. Height 3 makes the grid
		// 768, above 0.9999 × 720, so the cell becomes 720 / 4 = 180.
		int cellWidth;
		if (screenWidth > screenHeight)
			cellWidth = screenWidth / (width + 1);
		else
			cellWidth = screenHeight / (width + 1);
		int gridHeight = cellWidth * height;
		if (gridHeight > screenHeight * 0.9999)
			cellWidth = screenHeight / width;

		int index = 0;
		int gameIndex = 0;
		// width*height must be even. The row loop reads width*height entries from a deck of 2 ×
		// (width*height / 2).
		Card[] gameCards = prepareRandomCards(width * height / 2);
		Card[] row = new Card[width];
		while (index < height) {
			for (int y = 0; y < width; y++) {
				row[y] = gameCards[gameIndex];
				gameIndex++;
			}
			gameBoard.addView(createRow(getView(), row, cellWidth));
			index++;
		}
		for (int i = 0; i < gameCards.length; i++) {
			gameCards[i].resetJoker();
		}
		// The text is set directly, but lastScore was reset to 0 above, so the next setScore
		// animates up from 0.
		score.setText("0");

	}

	/**
	 * Action 1 turns a mismatched pair face down, and action 2 removes a matched pair. Either way,
	 * twoCardsOpened is cleared inside the runnable, which is run once through Task, so taps stay
	 * blocked until it finishes.
	 */
	private void closeCards(final GameCard card1, final GameCard card2, final int action) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (action == 1) {// close the cards because they are not
										// equal
					card1.closeCard();
					card2.closeCard();
					// ===============SOUND=============
					sound.playSound(App.CARD_MOVE_EFFECT);
					// ===============SOUND=============
				} else if (action == 2) {// hide the cards because they are
											// equal
					card1.hideCard();
					card2.hideCard();
					// ===============SOUND=============
					sound.playSound(App.CARD_MATCH_EFFECT);
					// ===============SOUND=============

				}
				twoCardsOpened = false;
			}
		};
		Task timer = new Task(runnable, 0, 1000);
		timer.execute1Time();
	}

	/**
	 * card1's joker is checked first, and only one joker type is handled per match. Bomb and clock
	 * effects take bonusCallback; a star shows the card directly.
	 */
	private void jokerControl(GameCard card1, final GameCard card2) {
		int jokerType = -1;
		boolean isJoker = false;
		if (card1.isJoker()) {
			jokerType = card1.getJokerType();
			isJoker = true;
		} else if (card2.isJoker()) {
			jokerType = card2.getJokerType();
			isJoker = true;
		}

		Runnable bonusCallback = null;
		// Categories 0, 5 and 8 show the card image, and categories 1 and 3 show its text content.
		// Any other category gets no callback.
		if (category == 0 || category == 5
				|| category == 8 || category == 1
				|| category == 3) {
			bonusCallback = new Runnable() {
				@Override
				public void run() {
					if (category == 0
							|| category == 5
							|| category == 8) {
						animation.showImg(0, card2.getCard()
								.getCardImg(), "");
					}
					else if (category == 1 || category == 3)
					{
						animation.showImg(1, 0, card2.getCard()
								.getContent());
					}
					sound.playSound(card2.getSound());

				}
			};
		}

		if (isJoker) {
			if (jokerType == GameCard.BOMP) {
				sound.playSound(App.BOMB_MATCH_EFFECT);
				animation.showJokerImg(GameCard.BOMP, "/2", Color.RED,
						bonusCallback);
				// Records that a bomb pair was matched; matchCard reads this through isBomp to
				// decide on auto-clearing.
				statics.setBomp();

			} else if (jokerType == GameCard.CLOCK) {
				sound.playSound(App.CLOCK_MATCH_EFFECT);
				animation.showJokerImg(GameCard.CLOCK, "+10s", Color.GREEN,
						bonusCallback);
				gameTimer.addBonus();

			} else if (jokerType == GameCard.STAR) {
				if (category == 0
						|| category == 5
						|| category == 8) {
					animation.showImg(0, card2.getCard()
							.getCardImg(), "");
				}
				else if (category == 1 || category == 3)
				{
					animation.showImg(1, 0, card2.getCard()
							.getContent());
				}
				sound.playSound(card2.getSound());
			}
		}
	}

	/**
	 * Returns true, after playing that joker's reveal sound, only for bomb, clock or star cards.
	 * Callers play the plain move sound when it returns false.
	 */
	public boolean jokerCardControl(GameCard card) {
		boolean isJoker = true;
		if (card.isJoker()) {
			int jokerType = card.getJokerType();
			if (jokerType == GameCard.BOMP) {
				sound.playSound(App.BOMB_CARD_EFFECT);
				return isJoker;
			} else if (jokerType == GameCard.CLOCK) {
				sound.playSound(App.CLOCK_CARD_EFFECT);
				return isJoker;
			} else if (jokerType == GameCard.STAR) {
				sound.playSound(App.STAR_CARD_EFFECT);
				return isJoker;
			}
		}
		return false;
	}

	/**
	 * Called from setCard once card1 and card2 are known to match. The cards are locked and
	 * twoCardsOpened is set before the delayed hide, so no third tap can interfere.
	 */
	public void matchCard() {
		card2.openCard();
		if (!jokerCardControl(card2)) {
			// A nonzero sound id means the card's picture or text and its own sound are shown
			// through Task instead of the plain move sound.
			if (card2.getSound() != 0) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (category == 0
								|| category == 5
								|| category == 8) {
							animation.showImg(0, card2.getCard()
									.getCardImg(), "");
						}
						else if (category == 1 || category == 3)
						{
							animation.showImg(1, 0, card2.getCard()
									.getContent());
						}
						sound.playSound(card2.getSound());
					}
				};
				Task timer = new Task(runnable, 0, 1000);
				timer.execute1Time();
			} else {
				// =====================Sound============
				sound.playSound(App.CARD_MOVE_EFFECT);
				// =====================Sound============
			}

		}
		card1.setLocked();
		card2.setLocked();
		twoCardsOpened = true;
		closeCards(card1, card2, 2);
		jokerControl(card1, card2);
		statics.increaseOpenedCard();
		statics.increaseMatchedCard();
		int totalMatchedCard = statics.getTotalMatchedCard();
		int totalCard = statics.getTotalCard();
		int leftCardCount = totalCard - totalMatchedCard;
		// If only the bomb pairs remain and no bomb was matched, each bomb pair is counted as
		// matched and cardsMng(0) opens and locks every card. This lets the game reach its
		// finished state.
		if ((leftCardCount == (numOfBomb * 2)) && (statics.isBomp() == false)
				&& (numOfBomb > 0)) {
			for (int i = 0; i < numOfBomb; i++) {
				statics.increaseOpenedCard();
				statics.increaseMatchedCard();
				sound.playSound(App.CARD_MOVE_EFFECT);
			}
			cardsMng(0);
		}

		// A normal round's results are reported from a runnable run through Task, only while the
		// round is active. The next level, gameLevel + 2 in levelFragment's numbering, is unlocked
		// immediately either way.
		if (statics.isGameFinished() && !isBonusGame) {
			animation.closeInfos();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					int highScore = levelFragment.getScore(category,
							gameLevel + 1);
					int score = statics.getScore();
					boolean isHighScore = false;
					if (score > highScore) {
						isHighScore = true;
					}
					scoreScreen.setScore(score);
					scoreScreen.setStar(statics.getStar());
					levelFragment.setScore(category, gameLevel + 1,
							statics.getStar(), score);
					if (isGameActive) {
						scoreScreen.show(isHighScore);
					}
					hide();
				}
			};

			Task timer = new Task(runnable, 0, 3000);
			if (isGameActive) {
				timer.execute1Time();
			}
			levelFragment.setUnLocked(category, gameLevel + 1 + 1);
		} else if (statics.isGameFinished() && isBonusGame) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					animation.showJokerImg(555, "", Color.YELLOW, null);
					levelFragment.setUnLocked(category, gameLevel + 1 + 1);
				}
			};

			Task timer = new Task(runnable, 0, 3300);
			timer.execute1Time();
		}
	}

	/**
	 * Taps are ignored while a pair is waiting to be closed. The first card counts only when
	 * isCardClosed() is true.
	 */
	public void setCard(GameCard card) {
		if (!twoCardsOpened) {
			if (isFirstCard) {
				card1 = card;
				if (card1.isCardClosed()) {

					isFirstCard = false;
					card1.openCard();
					statics.increaseOpenedCard();

					if (!jokerCardControl(card1)) {
						// ===================Sound======================
						sound.playSound(App.CARD_MOVE_EFFECT);
						// ===================Sound======================
					}
				}
			} else {
				card2 = card;
				// Tapping the open first card again closes it. isFirstCard is set back below, so
				// the next tap starts a new turn.
				if (card1.getId() == card2.getId()) {
					card1.closeCard();
					// ===================Sound======================
					sound.playSound(App.CARD_MOVE_EFFECT);
					// ===================Sound======================
				} else if (card1.getCard().getCardImg() == card2.getCard()
						.getCardImg()
						&& category != 3
						&& category != 1) {
					matchCard();
				} else if (card1.getCard().getContent()
						.compareTo(card2.getCard().getContent()) == 0
						&& (category == 3 || category == 1)) {
					matchCard();
				} else {
					// Mismatch: the second card is opened and both are locked until closeCards
					// turns them back after its delay.
					if (!jokerCardControl(card2)) {
						// =======================Sound=========================
						sound.playSound(App.CARD_MOVE_EFFECT);
						// =======================Sound=========================
					}
					card2.openCard();
					statics.increaseOpenedCard();
					card1.setLocked();
					card2.setLocked();
					twoCardsOpened = true;
					closeCards(card1, card2, 1);
				}
				isFirstCard = true;
				// The score display is refreshed after every second tap, whether or not the cards
				// matched.
				setScore(statics.getScore());
			}
		}

	}

	/**
	 * The displayed score animates only when it changed. lastScore then becomes the target value,
	 * even while the animation is still counting.
	 */
	private void setScore(int score) {
		if (score < lastScore) {
			scoreAnimation(setScoreAnimation(lastScore, score, decremental));
		} else if (score > lastScore) {
			scoreAnimation(setScoreAnimation(lastScore, score, incremental));
		}
		lastScore = score;
	}

	/**
	 * The width parameter is the cell size and is passed as both dimensions, so cards are square.
	 * cardIndex runs across the whole board and is reset only by loadCards.
	 */
	private LinearLayout createRow(View view, Card[] cards, int width) {
		LinearLayout row = new LinearLayout(view.getContext());
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17);
		row.setLayoutParams(vp);

		// Categories 8, 6, 3 and 1 get their own GameCard type, and all others use the default
		// constructor. A joker value of -1 means no joker, so the shorter constructor is used.
		for (int i = 0; i < cards.length; i++) {
			if (category == 8) {
				if (cards[i].getJoker() != -1) {
					gameCards[gameCardsCounter] = new GameCard(GameCard.ANIMAL,
							view.getContext(), this, cardIndex, width,
							width, cards[i], cards[i].getJoker());
					row.addView(gameCards[gameCardsCounter]);
				} else {
					gameCards[gameCardsCounter] = new GameCard(GameCard.ANIMAL,
							view.getContext(), this, cardIndex, width,
							width, cards[i]);
					row.addView(gameCards[gameCardsCounter]);
				}
			}

			else if (category == 6) {
				if (cards[i].getJoker() != -1) {
					gameCards[gameCardsCounter] = new GameCard(GameCard.BIRD,
							view.getContext(), this, cardIndex, width,
							width, cards[i], cards[i].getJoker());
					row.addView(gameCards[gameCardsCounter]);
				} else {
					gameCards[gameCardsCounter] = new GameCard(GameCard.BIRD,
							view.getContext(), this, cardIndex, width,
							width, cards[i]);
					row.addView(gameCards[gameCardsCounter]);
				}
			} else if (category == 3) {
				if (cards[i].getJoker() != -1) {
					gameCards[gameCardsCounter] = new GameCard(GameCard.DUCK,
							view.getContext(), this, cardIndex, width,
							width, cards[i], cards[i].getJoker());
					row.addView(gameCards[gameCardsCounter]);
				} else {
					gameCards[gameCardsCounter] = new GameCard(GameCard.DUCK,
							view.getContext(), this, cardIndex, width,
							width, cards[i]);
					row.addView(gameCards[gameCardsCounter]);
				}
			} else if (category == 1) {
				if (cards[i].getJoker() != -1) {
					gameCards[gameCardsCounter] = new GameCard(GameCard.LADYBUG,
							view.getContext(), this, cardIndex, width,
							width, cards[i], cards[i].getJoker());
					row.addView(gameCards[gameCardsCounter]);
				} else {
					gameCards[gameCardsCounter] = new GameCard(GameCard.LADYBUG,
							view.getContext(), this, cardIndex, width,
							width, cards[i]);
					row.addView(gameCards[gameCardsCounter]);
				}
			} else {
				if (cards[i].getJoker() != -1) {
					gameCards[gameCardsCounter] = new GameCard(
							view.getContext(), this, cardIndex, width,
							width, cards[i], cards[i].getJoker());
					row.addView(gameCards[gameCardsCounter]);
				} else {
					gameCards[gameCardsCounter] = new GameCard(
							view.getContext(), this, cardIndex, width,
							width, cards[i]);
					row.addView(gameCards[gameCardsCounter]);
				}
			}
			gameCardsCounter++;
			
			cardIndex++;
		}
		return row;
	}

	/**
	 * The score steps by 50 every 10 ms from start toward end and then shows end, for example 0,
	 * 50, 100, 150, 200 for 0 to 200, and 0, 50, 90 for 0 to 90. counter is a field, so starting a
	 * new animation moves the count for any animation still running.
	 */
	private Runnable setScoreAnimation(final int start, final int end,
			final int rotation) {
		counter = start;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (rotation == incremental) {
					if (counter <= end) {
						score.setText(counter + "");
						counter += 50;
						mHandler.postDelayed(this, 10);
					} else {
						score.setText(end + "");
					}
				} else if (rotation == decremental) {
					// Counting down from 200 to 90 shows 200, 150 and 100. Then 50 falls below 90,
					// so 90 is shown. Values at or below 0 are shown as 0.
					if (counter >= end) {
						if (counter > 0) {
							score.setText(counter + "");
						} else {
							score.setText("0");
						}
						counter -= 50;
						mHandler.postDelayed(this, 10);
					} else {
						score.setText(end + "");
					}
				}
			}
		};

		return runnable;
	}

	/**
	 * Posts the runnable on mHandler from the UI thread. getActivity must be non-null, so the
	 * fragment has to be attached.
	 */
	private void scoreAnimation(final Runnable obj) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(obj);
			}
		});
	}
}
