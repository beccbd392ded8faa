/*
 * Static tables for the whole game, read straight through the class: resource ids for the effect
 * sounds and frame sequences, and the backgrounds, cards and levels. The card tables are built
 * once, while the class initializes, by the private factories at the end, which pair the i-th
 * picture with the i-th sound. Static fields initialize in the order they are written, so the
 * frame arrays those factories read must stay above the card table. setAppInfo is the only method
 * here that writes PACKAGE_NAME.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import android.content.Context;

import com.telrelor.tools.MusicEffect;

/**
 * The game's shared data and state: the package name, the music, the effect sounds, the frame
 * sequences, the cards of each category and the levels.
 */
public class App {

	/**
	 * Stays null until setAppInfo has run, so code that reads it must run after that call.
	 */
	public static String PACKAGE_NAME;

	/** Created in StartActivity, played by MenuActivity. */
	public static MusicEffect music;

	/**
	 * Copies the package name from the given context; a second call overwrites the first value.
	 */
	public static void setAppInfo(Context context) {
		PACKAGE_NAME = context.getPackageName();
	}

	// Effect sounds
	public static final int BUTTON_EFFECT = R.raw.bubble_pop;
	public static final int CARD_MOVE_EFFECT = R.raw.x2;
	public static final int CARD_MATCH_EFFECT = R.raw.correct;
	public static final int BOMB_CARD_EFFECT = R.raw.oops;
	public static final int BOMB_MATCH_EFFECT = R.raw.explosion_effect;
	public static final int CLOCK_CARD_EFFECT = R.raw.xx;
	public static final int CLOCK_MATCH_EFFECT = R.raw.check;
	public static final int STAR_CARD_EFFECT = R.raw.magic;
	/** One per star of the score popup, then the fourth at the end. */
	public static final int[] STAR_EFFECT_SOUNDS = { R.raw.rising_1, R.raw.rising_2,
			R.raw.rising_3, R.raw.rising_4 };

	// Frame sequences
	public static final int[] ANIMATION_BOMP = {
			R.drawable.anim_bomb_1, R.drawable.anim_bomb_2, R.drawable.anim_bomb_3, R.drawable.anim_bomb_4,
			R.drawable.anim_bomb_5, R.drawable.anim_bomb_6 };
	/**
	 * The explosion sequence has seventeen frames. The six-frame ANIMATION_BOMP above is the one
	 * BoardTest finds cycling on a bomb joker's corner icon.
	 */
	public static final int[] ANIMATION_BOMP_SELECTED = {
			R.drawable.explosion_1, R.drawable.explosion_2, R.drawable.explosion_3, R.drawable.explosion_4,
			R.drawable.explosion_5, R.drawable.explosion_6, R.drawable.explosion_7, R.drawable.explosion_8,
			R.drawable.explosion_9, R.drawable.explosion_10, R.drawable.explosion_11,
			R.drawable.explosion_12, R.drawable.explosion_13, R.drawable.explosion_14,
			R.drawable.explosion_15, R.drawable.explosion_16, R.drawable.explosion_17 };
	public static final int[] ANIMATION_CLOCK_ANIMATION = {
			R.drawable.anim_1_timer, R.drawable.anim_2_timer, R.drawable.anim_3_timer,
			R.drawable.anim_4_timer, R.drawable.anim_5_timer, R.drawable.anim_6_timer };
	public static final int[] ANIMATION_STAR = {
			R.drawable.star_shape_1, R.drawable.star_shape_2, R.drawable.star_shape_3,
			R.drawable.star_shape_4, R.drawable.star_shape_5, R.drawable.star_shape_6,
			R.drawable.star_shape_7, R.drawable.star_shape_8, R.drawable.star_shape_9,
			R.drawable.star_shape_10, R.drawable.star_shape_11, R.drawable.star_shape_12,
			R.drawable.star_shape_13 };
	public static final int[] ANIMATION_LEFT_BOTTOM_LEAF = {
			R.drawable.left_bottom_leaf_1, R.drawable.left_bottom_leaf_2, R.drawable.left_bottom_leaf_3,
			R.drawable.left_bottom_leaf_4 };
	public static final int[] ANIMATION_LEFT_TOP_LEAF = {
			R.drawable.left_top_leaf_1, R.drawable.left_top_leaf_2, R.drawable.left_top_leaf_3,
			R.drawable.left_top_leaf_4 };
	public static final int[] ANIMATION_RIGHT_BOTTOM_LEAF = {
			R.drawable.right_botton_leaf_1, R.drawable.right_bottom_leaf_2, R.drawable.right_bottom_leaf_3,
			R.drawable.right_bottom_leaf_4 };
	public static final int[] ANIMATION_RIGHT_TOP_LEAF = {
			R.drawable.right_top_leaf_1, R.drawable.right_top_leaf_2, R.drawable.right_top_leaf_3,
			R.drawable.right_top_leaf_4 };
	public static final int[] candyAnimation = {
			R.drawable.candy_anim_1, R.drawable.candy_anim_2, R.drawable.candy_anim_3,
			R.drawable.candy_anim_4, R.drawable.candy_anim_5, R.drawable.candy_anim_6,
			R.drawable.candy_anim_7 };
	public static final int[] chickAnimation = {
			R.drawable.chcik_anim_1, R.drawable.chick_anim_2, R.drawable.chick_anim_3,
			R.drawable.chick_anim_4, R.drawable.chick_anim_5, R.drawable.chick_anim_6,
			R.drawable.chick_anim_7, R.drawable.chick_anim_8, R.drawable.chick_anim_9,
			R.drawable.chick_anim_10, R.drawable.chick_anim_11, R.drawable.chick_anim_12 };
	public static final int[] menuBirdAnimation = {
			R.drawable.anim_bird_body_1, R.drawable.anim_bird_body_2, R.drawable.anim_bird_body_3,
			R.drawable.anim_bird_body_4, R.drawable.anim_bird_body_5, R.drawable.anim_bird_body_6,
			R.drawable.anim_bird_body_7, R.drawable.anim_bird_body_8, R.drawable.anim_bird_body_9,
			R.drawable.anim_bird_body_10, R.drawable.anim_bird_body_11, R.drawable.anim_bird_body_12,
			R.drawable.anim_bird_body_13 };
	public static final int[] fireworkAnimation = {
			R.drawable.anim_firework_1, R.drawable.anim_firework_2, R.drawable.anim_firework_3,
			R.drawable.anim_firework_4, R.drawable.anim_firework_5, R.drawable.anim_firework_6,
			R.drawable.anim_firework_7, R.drawable.anim_firework_8, R.drawable.anim_firework_9,
			R.drawable.anim_firework_10, R.drawable.anim_firework_11, R.drawable.anim_firework_12,
			R.drawable.anim_firework_13, R.drawable.anim_firework_14, R.drawable.anim_firework_15,
			R.drawable.anim_firework_16, R.drawable.anim_firework_17, R.drawable.anim_firework_18,
			R.drawable.anim_firework_19, R.drawable.anim_firework_20 };
	/**
	 * Per-frame times in ms, one for each of the twenty fireworkAnimation frames, in the form
	 * FrameSequenceAnimationForMS's int[] constructor takes. That class reads frames and times by
	 * the same index, so both arrays need the same length. The frames slow down toward the end:
	 * 5×60 + 5×80 + 5×100 + 3×120 + 150 + 300 makes 2010 ms in all.
	 */
	public static final int[] fireworkAnimationDurations = { 60, 60, 60, 60, 60, 80, 80, 80, 80,
			80, 100, 100, 100, 100, 100, 120, 120, 120, 150, 300 };

	// Backgrounds, by category
	public static final int[] CATEGORY_BACKGROUNDS = {
			R.drawable.transport_bg, R.drawable.ladybug_bg, R.drawable.fish_bg, R.drawable.duck_bg,
			R.drawable.dog_bg, R.drawable.objects_bg, R.drawable.birds_bg, R.drawable.candy_bg,
			R.drawable.animals_bg };
	public static final int defaultBg = R.drawable.gray_bg;

	/**
	 * These three arrays must stay above CATEGORY_AND_IMAGES. ladybugs() and animals() read them
	 * during static initialization, and if they were declared later they would still be null at
	 * that point.
	 */
	private static final int[] LADYBUG_FRAMES = {
			R.drawable.ladybug_1, R.drawable.ladybug_2, R.drawable.ladybug_3, R.drawable.ladybug_4,
			R.drawable.ladybug_5 };
	/**
	 * The same STONE_IDLE and STONE_OPENING array objects are passed to each of the thirty cards
	 * that animals() builds.
	 */
	private static final int[] STONE_IDLE = {
			R.drawable.stone_eye_1, R.drawable.stone_eye_2, R.drawable.stone_eye_3, R.drawable.stone_eye_4,
			R.drawable.stone_eye_5 };
	private static final int[] STONE_OPENING = {
			R.drawable.stone_shahe_1, R.drawable.stone_shake_2, R.drawable.stone_shake_3,
			R.drawable.stone_shake_4, R.drawable.stone_shake_6, R.drawable.stone_shake_7,
			R.drawable.stone_shake_8 };

	/** The cards of each category, indexed as CategoryFragment's buttons. */
	public static final Card[][] CATEGORY_AND_IMAGES = {
			cards(Card.MOVE_EFFECT, R.drawable.t_closed, new int[] {
					R.drawable.t_airballoon, R.drawable.t_ambulance, R.drawable.t_bike, R.drawable.t_boat,
					R.drawable.t_bus, R.drawable.t_car, R.drawable.t_digger, R.drawable.t_firetruck,
					R.drawable.t_helicopter, R.drawable.t_motorbike, R.drawable.t_plane, R.drawable.t_policecar,
					R.drawable.t_tractor, R.drawable.t_train, R.drawable.t_truck, R.drawable.t_yacht }, new int[] {
					R.raw.airballoon, R.raw.ambulance, R.raw.bike, R.raw.boat, R.raw.bus, R.raw.car, R.raw.digger,
					R.raw.firetruck, R.raw.helicopter, R.raw.motorbike, R.raw.plane, R.raw.policecar,
					R.raw.tractor, R.raw.train, R.raw.truck, R.raw.yacht }),
			ladybugs(),
			cards(Card.MOVE_EFFECT, R.drawable.fish_closed, new int[] {
					R.drawable.fish_1, R.drawable.fish_2, R.drawable.fish_3, R.drawable.fish_4, R.drawable.fish_5,
					R.drawable.fish_6, R.drawable.fish_7, R.drawable.fish_8, R.drawable.fish_9,
					R.drawable.fish_10, R.drawable.fish_11, R.drawable.fish_12, R.drawable.fish_13,
					R.drawable.fish_14, R.drawable.fish_15, R.drawable.fish_16, R.drawable.fish_17 }, sameSound(17, R.raw.fish_sound)),
			ducks(),
			cards(Card.MOVE_EFFECT, R.drawable.dog_closed, new int[] {
					R.drawable.d_1, R.drawable.d_2, R.drawable.d_3, R.drawable.d_4, R.drawable.d_5,
					R.drawable.d_6, R.drawable.d_7, R.drawable.d_8, R.drawable.d_9, R.drawable.d_10,
					R.drawable.d_11, R.drawable.d_12, R.drawable.d_13, R.drawable.d_14, R.drawable.d_15,
					R.drawable.d_16 }, sameSound(16, R.raw.dog_game)),
			cards(Card.MOVE_EFFECT, R.drawable.o_closed, new int[] {
					R.drawable.o_ball, R.drawable.o_balloon, R.drawable.o_bed, R.drawable.o_book,
					R.drawable.o_boots, R.drawable.o_bucket, R.drawable.o_car, R.drawable.o_clock,
					R.drawable.o_coloredpencils, R.drawable.o_comb, R.drawable.o_cup, R.drawable.o_door,
					R.drawable.o_drum, R.drawable.o_flag, R.drawable.o_flower, R.drawable.o_flute,
					R.drawable.o_glass, R.drawable.o_gloves, R.drawable.o_glue, R.drawable.o_guitar,
					R.drawable.o_hat, R.drawable.o_key, R.drawable.o_lamp, R.drawable.o_laptop,
					R.drawable.o_mirror, R.drawable.o_money, R.drawable.o_moon, R.drawable.o_notebook,
					R.drawable.o_pan, R.drawable.o_pencil, R.drawable.o_phone, R.drawable.o_piano,
					R.drawable.o_pot, R.drawable.o_radio, R.drawable.o_scarf, R.drawable.o_schoolbag,
					R.drawable.o_shoes, R.drawable.o_socks, R.drawable.o_sofa, R.drawable.o_sunglasses,
					R.drawable.o_sweater, R.drawable.o_television, R.drawable.o_tractor, R.drawable.o_umbrella,
					R.drawable.o_vase, R.drawable.o_wardrobe, R.drawable.o_xylophone }, new int[] {
					R.raw.ball, R.raw.balloon, R.raw.bed, R.raw.book, R.raw.boots, 0, R.raw.car, R.raw.clock,
					R.raw.colored_pencils, 0, R.raw.cup, 0, R.raw.drum, 0, 0, R.raw.flute, R.raw.glass,
					R.raw.gloves, 0, R.raw.guitar, R.raw.hat, 0, R.raw.lamp, 0, R.raw.mirror, 0, 0,
					R.raw.notebook, R.raw.pan, R.raw.pencil, R.raw.phone, 0, 0, 0, R.raw.scarf, R.raw.school_bag,
					R.raw.shoes, R.raw.socks, R.raw.sofa, R.raw.sunglasses, R.raw.sweater, R.raw.television,
					R.raw.tractor, R.raw.umbrella, R.raw.vase, R.raw.wardrobe, R.raw.xylophone }),
			cards(Card.MOVE_EFFECT, R.drawable.bird_closed, new int[] {
					R.drawable.bird_1, R.drawable.bird_2, R.drawable.bird_3, R.drawable.bird_4, R.drawable.bird_5,
					R.drawable.bird_6, R.drawable.bird_7, R.drawable.bird_8, R.drawable.bird_9,
					R.drawable.bird_10, R.drawable.bird_11, R.drawable.bird_12, R.drawable.bird_13,
					R.drawable.bird_14, R.drawable.bird_15, R.drawable.bird_16, R.drawable.bird_17 }, sameSound(17, R.raw.animals_bird)),
			cards(Card.MOVE_EFFECT, R.drawable.sweet_closed, new int[] {
					R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6,
					R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12,
					R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17,
					R.drawable.s18, R.drawable.s19, R.drawable.s20, R.drawable.s21, R.drawable.s22,
					R.drawable.s23 }, sameSound(23, 0)),
			animals(new int[] {
					R.drawable.a_bear, R.drawable.a_bee, R.drawable.a_bird, R.drawable.a_bull, R.drawable.a_cat,
					R.drawable.a_cow, R.drawable.a_crododile, R.drawable.a_dog, R.drawable.a_donkey,
					R.drawable.a_duck, R.drawable.a_elephant, R.drawable.a_frog, R.drawable.a_giraffe,
					R.drawable.a_goat, R.drawable.a_gorilla, R.drawable.a_hen, R.drawable.a_hippo,
					R.drawable.a_lion, R.drawable.a_monkey, R.drawable.a_mouse, R.drawable.a_panda,
					R.drawable.a_penguin, R.drawable.a_pig, R.drawable.a_rooster, R.drawable.a_seal,
					R.drawable.a_sheep, R.drawable.a_snake, R.drawable.a_tiger, R.drawable.a_turtle,
					R.drawable.a_zebra }, new int[] {
					R.raw.bear, R.raw.bee, R.raw.bird, R.raw.bull, R.raw.cat, R.raw.cow, R.raw.crocodile,
					R.raw.dog, R.raw.donkey, R.raw.duck, R.raw.elephant, R.raw.frog, R.raw.giraffe, R.raw.goat,
					R.raw.gorilla, R.raw.hen, R.raw.hippopotamus, R.raw.lion, R.raw.monkey, R.raw.mouse,
					R.raw.panda, R.raw.penguin, R.raw.pig, R.raw.rooster, R.raw.sealion, R.raw.sheep, R.raw.snake,
					R.raw.tiger, R.raw.turtle, R.raw.zebra }) };

	/**
	 * By level index: the ten buttons start 0 to 9, and LevelFragment.nextLevel stops at 9.
	 * Boards hold at most 16 pairs, the size of the smallest categories.
	 */
	public static final LevelInfo[] levels = {
			new LevelInfo(4, 2, 60, 0, 0, 0, 1),
			new LevelInfo(4, 3, 60, 1, 0, 0, 1),
			new LevelInfo(4, 3, 60, 0, 1, 0, 1),
			new LevelInfo(4, 3, 60, 0, 0, 1, 1),
			new LevelInfo(4, 4, 90, 1, 1, 0, 1, new LevelInfo(4, 2, 45, 0, 0, 1, 1)),
			new LevelInfo(5, 4, 90, 1, 1, 1, 1),
			new LevelInfo(6, 4, 120, 1, 1, 1, 1),
			new LevelInfo(6, 4, 120, 2, 1, 1, 1, new LevelInfo(4, 3, 60, 0, 1, 0, 1)),
			new LevelInfo(7, 4, 150, 2, 2, 1, 1),
			new LevelInfo(8, 4, 180, 2, 2, 2, 1, new LevelInfo(4, 4, 90, 1, 1, 1, 1)) };

	/**
	 * Makes a sounds array of count copies of one sound, so a category with a single shared sound
	 * still fits cards(). count must equal the number of pictures, as it does here: 17 fish, 16
	 * dogs, 17 birds and 23 sweets.
	 */
	private static int[] sameSound(int count, int sound) {
		int[] sounds = new int[count];
		java.util.Arrays.fill(sounds, sound);
		return sounds;
	}

	/**
	 * Builds one Card per picture, with the category's card type and closed image shared by all of
	 * them.
	 */
	private static Card[] cards(int cardType, int emptyCard, int[] images, int[] sounds) {
		// The array is sized by images, so sounds must be at least as long. A shorter sounds array
		// throws ArrayIndexOutOfBoundsException while App initializes, and any extra sounds are
		// ignored.
		Card[] cards = new Card[images.length];
		// sounds[i] goes with images[i]. In the objects table each 0 sits at its picture's index;
		// index 5, for example, pairs o_bucket with 0.
		for (int i = 0; i < images.length; i++)
			cards[i] = new Card(cardType, emptyCard, images[i], sounds[i]);
		return cards;
	}

	/**
	 * Twenty number cards, "1" to "20". Each uses ladybu_empty, the shared LADYBUG_FRAMES and the
	 * spoken number at the same index, so i = 0 gives "1" with R.raw.one.
	 */
	private static Card[] ladybugs() {
		int[] sounds = {
				R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five, R.raw.six, R.raw.seven, R.raw.eight,
				R.raw.nine, R.raw.ten, R.raw.eleven, R.raw.twelve, R.raw.thirteen, R.raw.fourteen,
				R.raw.fifteen, R.raw.sixteen, R.raw.seventeen, R.raw.eighteen, R.raw.nineteen, R.raw.twenty };
		Card[] cards = new Card[sounds.length];
		// The parentheses make i + 1 a number before it is joined to the string; without them, i =
		// 0 would give "01".
		for (int i = 0; i < sounds.length; i++)
			cards[i] = new Card("" + (i + 1), Card.CONTENT_NUMBER, R.drawable.ladybu_empty,
					LADYBUG_FRAMES, sounds[i]);
		return cards;
	}

	/**
	 * Twenty-six letter cards, A to Z. Each has the duck's closed and open images and the sound at
	 * the same index.
	 */
	private static Card[] ducks() {
		int[] sounds = {
				R.raw.a, R.raw.b, R.raw.c, R.raw.d, R.raw.e, R.raw.f, R.raw.g, R.raw.h, R.raw.i, R.raw.j,
				R.raw.k, R.raw.l, R.raw.m, R.raw.n, R.raw.o, R.raw.p, R.raw.q, R.raw.r, R.raw.s, R.raw.t,
				R.raw.u, R.raw.v, R.raw.w, R.raw.x, R.raw.y, R.raw.z };
		Card[] cards = new Card[sounds.length];
		// The char cast is needed because 'A' + i is an int. Without it, i = 0 would give the text
		// "65" instead of "A"; i = 25 gives "Z".
		for (int i = 0; i < sounds.length; i++)
			cards[i] = new Card("" + (char) ('A' + i), Card.CONTENT_TEXT, R.drawable.duck_closed,
					R.drawable.duck_open, sounds[i]);
		return cards;
	}

	/**
	 * images and sounds are read by the same index, so both must hold the same number of entries
	 * (thirty here).
	 */
	private static Card[] animals(int[] images, int[] sounds) {
		Card[] cards = new Card[images.length];
		// Unlike cards(), the animal picture comes second and stone_empty third. BoardTest finds
		// stone_empty on an opened card's first layer.
		for (int i = 0; i < images.length; i++)
			cards[i] = new Card(Card.CUSTOM_ANIMATION_EFFECT, images[i], R.drawable.stone_empty,
					STONE_IDLE, STONE_OPENING, sounds[i]);
		return cards;
	}
}
