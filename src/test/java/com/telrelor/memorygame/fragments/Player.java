package com.telrelor.memorygame.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrelor.framework.SplashScreen;
import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;
import com.zalriria.android.fun4kids.kidsmemorygameplus.StartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plays the game as a player does: the launcher's start, then taps and time. */
public class Player {

	/** Starts the game at its launcher activity and follows it to MenuActivity. */
	public static MenuActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent splash = shadowOf(start).getNextStartedActivity();
		Activity splashScreen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
		idle(2000);
		Intent menu = shadowOf(splashScreen).getNextStartedActivity();
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		activity.onWindowFocusChanged(true);
		idle(1000);
		return activity;
	}

	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Taps a view and lets the screen settle. */
	public static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** Taps a view of one fragment, where several fragments hold the same id. */
	public static void tap(Activity activity, int fragmentId, int id) {
		tap(fragment(activity, fragmentId).getView().findViewById(id));
	}

	public static void tap(View view) {
		view.performClick();
		idle(10);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(Activity activity, int id) {
		return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
	}

	public static boolean shown(Activity activity, int fragmentId) {
		return !fragment(activity, fragmentId).isHidden();
	}

	/** Picks a category and one of its open levels (1 to 10). */
	public static void play(Activity activity, int categoryButton, int level) {
		tap(activity, categoryButton);
		int[] buttons = ((LevelFragment) fragment(activity, R.id.levelFragment)).buttons;
		tap(activity, buttons[level - 1]);
		idle(500);
	}

	/** The cards of the board, row by row. */
	public static List<GameCard> cards(Activity activity) {
		List<GameCard> cards = new ArrayList<GameCard>();
		ViewGroup board = (ViewGroup) activity.findViewById(R.id.gameBoard);
		for (int r = 0; r < board.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) board.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				cards.add((GameCard) row.getChildAt(c));
		}
		return cards;
	}

	/** What tells a pair: the picture, or the text of duck and ladybug cards. */
	public static String face(GameCard card) {
		return card.getCard().getCardImg() + card.getCard().getContent();
	}

	/** The card that makes a pair with the given one. */
	public static GameCard partner(List<GameCard> cards, GameCard card) {
		for (GameCard other : cards)
			if (other != card && face(other).equals(face(card)))
				return other;
		throw new AssertionError("no partner");
	}

	/** Opens a pair of cards as a player does and waits until they have been handled. */
	public static void pair(GameCard first, GameCard second) {
		tap(first);
		idle(300);
		tap(second);
		idle(1500);
	}

	/** Matches every pair of the board but the jokers. */
	public static void matchPlainPairs(Activity activity) {
		List<GameCard> cards = cards(activity);
		List<GameCard> done = new ArrayList<GameCard>();
		for (GameCard card : cards) {
			if (done.contains(card) || card.isJoker())
				continue;
			GameCard other = partner(cards, card);
			done.add(card);
			done.add(other);
			pair(card, other);
		}
	}

	/** Matches every pair of the board; the bomb pairs open by themselves. */
	public static void clear(Activity activity) {
		matchPlainPairs(activity);
		for (GameCard card : cards(activity))
			if (card.isJoker() && card.getJokerType() != GameCard.BOMP
					&& card.getChildAt(0).getVisibility() == View.VISIBLE)
				pair(card, partner(cards(activity), card));
	}

	/** The first card of the given joker type (GameCard.BOMP, CLOCK or STAR). */
	public static GameCard joker(Activity activity, int type) {
		for (GameCard card : cards(activity))
			if (card.isJoker() && card.getJokerType() == type)
				return card;
		throw new AssertionError("no joker " + type);
	}

	/** The drawable resource an ImageView shows, 0 for none. */
	public static int image(ImageView view) {
		return view.getDrawable() == null ? 0
				: shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
