/*
 * Runs the menu screen. It finds the screen fragments declared in the layout, hides them, links
 * each to the fragments it moves to, and hands most of them one SoundEffect. It also drives
 * decorative views (leaves, clouds, fish, dog, candy) through frame animations and an ObjectMover,
 * whose three slot arrays must stay aligned. On the first launches it counts starts in preferences
 * and may open a rating dialog. The category screen appears only on the first window focus, and
 * back presses walk out of whichever fragment is open. Music plays in onResume and stops in onStop
 * and onDestroy.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelor.memorygame.fragments.AboutFragment;
import com.telrelor.memorygame.fragments.AnimationFragment;
import com.telrelor.memorygame.fragments.CategoryFragment;
import com.telrelor.memorygame.fragments.GameFragment;
import com.telrelor.memorygame.fragments.LevelFragment;
import com.telrelor.memorygame.fragments.MenuFragment;
import com.telrelor.memorygame.fragments.PauseFragment;
import com.telrelor.memorygame.fragments.QuitFragment;
import com.telrelor.memorygame.fragments.ScoreFragment;
import com.telrelor.memorygame.fragments.SettingsFragment;
import com.telrelor.promotion.PromotionActivity;
import com.telrelor.tools.FrameSequenceAnimationForMS;
import com.telrelor.tools.ObjectMover;
import com.telrelor.tools.SoundEffect;

public class MenuActivity extends FragmentActivity {

	// Fragment Manager
	private FragmentManager fm;
	private FragmentTransaction ft;

	// Fragments
	private SettingsFragment settingsFragment;
	private CategoryFragment categoryFragment;
	private LevelFragment levelFragment;
	private MenuFragment menuFragment;
	private GameFragment gameFragment;
	private ScoreFragment scoreFragment;
	private QuitFragment quitFragment;
	private AnimationFragment animation;
	private PauseFragment pauseFragment;
	private AboutFragment about;

	// Menu Buttons
	private ImageButton settingsButton;
	private ImageButton playButton;

	// Moving Objects
	private ImageView leftBottomLeaf;

	/**
	 * Each leaf animation loops forever once started; the last constructor argument differs per
	 * leaf (1300, 1600, 1500, 1400), so the four leaves run out of step.
	 */
	private FrameSequenceAnimationForMS leftBottomLeafAnimation;

	private ImageView leftTopLeaf;

	private FrameSequenceAnimationForMS leftTopLeafAnimation;

	private ImageView rightBottomLeaf;

	private FrameSequenceAnimationForMS rightBottomLeafAnimation;

	private ImageView rightTopLeaf;

	private FrameSequenceAnimationForMS rightTopLeafAnimation;
	private ImageView cloud1;
	private ImageView cloud2;
	private ImageView dog;
	private ImageView fish1;
	private ImageView fish2;
	private ImageView fish3;
	private ImageView fish4;
	private ImageView plaine;
	private ImageView candy;
	private ImageView candyBg;
	private ImageView duckLeft;
	private ImageView duckRight;
	private ImageView plaineLeft;
	private ImageView plaineRight;

	// Manage moveable objects on the menu
	private ObjectMover cloudMover;

	/**
	 * Slot i here pairs with directions[i] and runnables[i] in the ObjectMover built in onCreate,
	 * so reordering one array means reordering all three.
	 */
	private ImageView[] moveableObjects;

	/**
	 * Loaded at the end of onCreate and used only by showCandy to spin the sunshine image behind
	 * the candy.
	 */
	private Animation rotate;

	/**
	 * Created after hideCandy first runs in onCreate and set to null in onDestroy, so hideCandy
	 * must tolerate null.
	 */
	private FrameSequenceAnimationForMS candyAnimation;

	/**
	 * Plays once per start; its end runnable hands slot 7 back to the mover with resumeCloud(7).
	 */
	private FrameSequenceAnimationForMS dogAnimation;

	// Sound manager
	SoundEffect sound;

	// Layout
	private RelativeLayout root;
	
	/**
	 * Static, so it stays true for the life of the process: a recreated activity in the same
	 * process skips the rating check.
	 */
	private static boolean isAppLaunched = false;

	/** Set when the window first gains focus, which shows the category screen. */
	private boolean isWindowFocused = false;

	/**
	 * Builds the whole screen in a fixed order: the fragments and views are looked up, hidden and
	 * linked, then the animations and mover are built and the sound is shared. Only after that are
	 * the launch counter and rating prompt handled.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		setContentView(R.layout.activity_menu);

		// Initiate fragments
		fm = getSupportFragmentManager();
		// The fragments are declared in activity_menu, so they exist right after setContentView; a
		// missing id would give null and fail at the hide calls below.
		settingsFragment = (SettingsFragment) fm
				.findFragmentById(R.id.settingsFragment);
		categoryFragment = (CategoryFragment) fm
				.findFragmentById(R.id.categoryFragment);
		levelFragment = (LevelFragment) fm.findFragmentById(R.id.levelFragment);
		menuFragment = (MenuFragment) fm.findFragmentById(R.id.menuFragment);
		gameFragment = (GameFragment) fm.findFragmentById(R.id.gameFragment);
		scoreFragment = (ScoreFragment) fm.findFragmentById(R.id.scoreFragment);
		quitFragment = (QuitFragment) fm.findFragmentById(R.id.quitFragment);
		
		
		animation = (AnimationFragment) fm.findFragmentById(R.id.animationFragment);
		pauseFragment = (PauseFragment) fm.findFragmentById(R.id.pauseFragment);
		about = (AboutFragment) fm.findFragmentById(R.id.aboutFragment);

		// Initiate views
		leftBottomLeaf = (ImageView) findViewById(R.id.leftBottomLeaf);
		leftTopLeaf = (ImageView) findViewById(R.id.leftTopLeaf);
		rightBottomLeaf = (ImageView) findViewById(R.id.rightBottomLeaf);
		rightTopLeaf = (ImageView) findViewById(R.id.rightTopLeaf);
		cloud1 = (ImageView) findViewById(R.id.cloud1);
		cloud2 = (ImageView) findViewById(R.id.cloud2);
		fish1 = (ImageView) findViewById(R.id.fish1);
		fish2 = (ImageView) findViewById(R.id.fish2);
		fish3 = (ImageView) findViewById(R.id.fish3);
		fish4 = (ImageView) findViewById(R.id.fish4);
		plaine = (ImageView) findViewById(R.id.plaine);
		dog = (ImageView) findViewById(R.id.dog);
		candy = (ImageView) findViewById(R.id.candy);
		candyBg = (ImageView) findViewById(R.id.candyBg);
		duckLeft = (ImageView)findViewById(R.id.duckLeft);
		duckRight = (ImageView)findViewById(R.id.duckRight);
		plaineLeft = (ImageView)findViewById(R.id.plaineLeft);
		plaineRight = (ImageView)findViewById(R.id.plaineRight);
		
		settingsButton = (ImageButton) findViewById(R.id.settingsButton);
		playButton = (ImageButton) findViewById(R.id.playButton);
		root = (RelativeLayout) findViewById(R.id.root);
		categoryFragment.setRoot(root);
		menuFragment.setRoot(root);
		
		

		// Hide all fragments
		settingsFragment.hide();
		// Nothing is visible until onWindowFocusChanged shows the category screen; the animation
		// fragment is not hidden here.
		categoryFragment.hide();
		levelFragment.hide();
		scoreFragment.hide();
		gameFragment.hide();
		pauseFragment.hide();
		quitFragment.hide();
		menuFragment.hide();
		about.hide();

		// Set interactions between fragments
		categoryFragment.setMenu(menuFragment);
		categoryFragment.setLevels(levelFragment);
		categoryFragment.setMenuActivity(this);
		categoryFragment.setSettingsFragment(settingsFragment);

		menuFragment.setMenuActivity(this);
		levelFragment.setMenu(menuFragment);
		levelFragment.setGameFragment(gameFragment);
		menuFragment.setCategoryFragment(categoryFragment);
		menuFragment.setSettingsFragment(settingsFragment);
		gameFragment.setAnimation(animation);
		gameFragment.setMenu(menuFragment);
		gameFragment.setScoreScreen(scoreFragment);
		gameFragment.setPauseFragment(pauseFragment);
		scoreFragment.setMenu(menuFragment);
		scoreFragment.setGame(gameFragment);
		scoreFragment.setLevel(levelFragment);
		pauseFragment.setMenu(menuFragment);
		pauseFragment.setGame(gameFragment);
		pauseFragment.setQuitFragment(quitFragment);
		
		settingsFragment.setAbout(about);

		quitFragment.setMenu(menuFragment);
		quitFragment.setGame(gameFragment);

		animation.setGameFragment(gameFragment);
		gameFragment.setLevelFragment(levelFragment);

		// Animations
		leftBottomLeafAnimation = new FrameSequenceAnimationForMS(leftBottomLeaf,
				App.ANIMATION_LEFT_BOTTOM_LEAF, 1300);
		
		 leftBottomLeafAnimation.setInfinitive(true);

		leftTopLeafAnimation = new FrameSequenceAnimationForMS(leftTopLeaf,
				App.ANIMATION_LEFT_TOP_LEAF, 1600);
		
		leftTopLeafAnimation.setInfinitive(true);

		rightBottomLeafAnimation = new FrameSequenceAnimationForMS(
				rightBottomLeaf, App.ANIMATION_RIGHT_BOTTOM_LEAF, 1500);
		
		rightBottomLeafAnimation.setInfinitive(true);

		rightTopLeafAnimation = new FrameSequenceAnimationForMS(rightTopLeaf,
				App.ANIMATION_RIGHT_TOP_LEAF, 1400);
		
		rightTopLeafAnimation.setInfinitive(true);
		
		dogAnimation = new FrameSequenceAnimationForMS(dog,
				App.chickAnimation, 100);
		
		// The first chick frame is the resting image; a single run lets the end runnable fire each
		// time the animation finishes.
		dogAnimation.setBaseImg(App.chickAnimation[0]);
		dogAnimation.setInfinitive(false);

		// Direction codes passed to ObjectMover; unset entries stay 0, ObjectMover.LEFT
		int[] directions = new int[12];

		// Slots must line up across moveableObjects, directions and runnables. Slot 7 is the dog,
		// and resumeCloud(7) and runnables[7] both rely on that index.
		moveableObjects = new ImageView[12];
		moveableObjects[0] = cloud1;
		directions[0] = ObjectMover.MIX;
		moveableObjects[1] = cloud2;
		directions[1] = ObjectMover.MIX;
		moveableObjects[2] = fish1;
		directions[2] = ObjectMover.RIGHT;
		moveableObjects[3] = fish2;
		directions[3] = ObjectMover.RIGHT;
		moveableObjects[4] = fish3;
		moveableObjects[5] = fish4;
		moveableObjects[6] = plaine;
		directions[6] = ObjectMover.RIGHT;
		moveableObjects[7] = dog;
		directions[7] = ObjectMover.RIGHT;
		
		moveableObjects[8] = duckLeft;
		moveableObjects[9] = duckRight;
		directions[9] = ObjectMover.RIGHT;
		moveableObjects[10] = plaineLeft;
		moveableObjects[11] = plaineRight;
		directions[11] = ObjectMover.RIGHT;
		
		// Placed in runnables[7], so ObjectMover can start the dog's frame animation for the dog
		// slot.
		Runnable dogRunnable = new Runnable() {

			@Override
			public void run() {
				dogAnimation.start();
				
			}
		};
		
		Runnable dogAnimationRunnable = new Runnable() {

			@Override
			public void run() {
				cloudMover.resumeCloud(7);
			
				
			}
		};
		
		dogAnimation.setEndRunnable(dogAnimationRunnable);

		// Only slot 7 has an action; every other slot stays null.
		Runnable[] runnables = new Runnable[12];

		runnables[7] = dogRunnable;

		cloudMover = new ObjectMover(getBaseContext(), moveableObjects,
				directions, runnables);

		about.setMenu(menuFragment);
		// Init Sound
		sound = new SoundEffect(MenuActivity.this);

		scoreFragment.setSound(sound);
		gameFragment.setSound(sound);
		levelFragment.setSound(sound);
		categoryFragment.setSound(sound);
		quitFragment.setSound(sound);
		pauseFragment.setSound(sound);
		menuFragment.setSound(sound);
		about.setSound(sound);

		// hideCandy runs here before candyAnimation exists, which its null check covers.
		hideFishes();
		hideDog();
		hidePlaine();
		hideCandy();
		hideLeafs();
		hidePlaines();
		hideDucks();

		// Define all listeners
		initListeners();

		candyAnimation = new FrameSequenceAnimationForMS(candy,
				App.candyAnimation, 150);
		candyAnimation.setInfinitive(true);

		rotate = AnimationUtils.loadAnimation(MenuActivity.this,
				R.anim.rotate_indefinitely);
		
		
		
		 // Example: the first launch reads 0 and stores 1, the second reads 1 and stores 2, and
		 // the third reads 2 and shows the prompt unless "dontshowagain" is true. The count grows
		 // on every create, whether or not the prompt shows.
		 SharedPreferences prefs =
		 getSharedPreferences(App.PACKAGE_NAME,
		 Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		
		 long launch_count = prefs.getLong("launch_count", 0);
		
		 boolean flag = prefs.getBoolean("dontshowagain", false);
		
		 if(!isAppLaunched && launch_count >= 2 && !flag){
		
			 showRating();
		 }
		
		launch_count = launch_count + 1;
		
		 editor.putLong("launch_count", launch_count);
		 // commit writes synchronously, so the new count is stored before onCreate returns.
		 editor.commit();
		 
		 // Runs after the views are found, before the first layout pass reads the dog's position.
		 setDogCapBottom();
		 
		 scoreFragment.setCategoryFragment(categoryFragment);
		 
		 isAppLaunched = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Only the first focus gain, at the start or when the rating dialog closes, shows the
		// category screen; later focus changes, such as a call during a game, leave the open
		// screen as it is.
		if (hasFocus && !isWindowFocused) {
			isWindowFocused = true;
			categoryFragment.show();
		}
	}

	/**
	 * Opens a dialog with no title. "Rate now" opens the store page and sets "dontshowagain" only
	 * if the store activity started. "Maybe later" just closes it, and the launch counter keeps
	 * the prompt coming on later launches.
	 */
	private void showRating() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_fun4kids);
		dialog.setCancelable(false);

		Resources appR = getResources();
		// Looks up app_name by resource name at runtime rather than through R.
		CharSequence txt = appR.getText(appR.getIdentifier("app_name",
				"string", getPackageName()));
		final String APP_TITLE = txt.toString();
		ImageButton rateBtn = (ImageButton) dialog
				.findViewById(R.id.rate_now_button);
		ImageButton rateLaterBtn = (ImageButton) dialog
				.findViewById(R.id.rate_maybe_later_button);
		
		// Sets the activity's title, since the dialog was built without a title bar.
		this.setTitle("Rate " + APP_TITLE);

		rateBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences(App.PACKAGE_NAME,
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A market: URI needs a store app on the device; without one, startActivity throws
				// ActivityNotFoundException, which is caught below.
				intent.setData(Uri.parse("market://details?id="
						+ App.PACKAGE_NAME));
				try {
					startActivity(intent);

					editor.putBoolean("dontshowagain", true);
					editor.commit();
				} catch (ActivityNotFoundException e) {
					// No store app: the prompt may come again on a later launch.
				}

				dialog.dismiss();
			}
		});
		rateLaterBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Replaces the earlier setCancelable(false), so the back key can close the dialog;
		// "dontshowagain" then stays false.
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Places the dog so its top sits 78 dp above the display's bottom edge. For example, a 1280 px
	 * high display at density 2.0 gives 156 px and y = 1124. The dog must be a child of an
	 * AbsoluteLayout, or the cast fails.
	 */
	public void setDogCapBottom(){
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Full display height in pixels, not the height of the root layout.
		int height = display.getHeight();
		
		AbsoluteLayout.LayoutParams vp = (AbsoluteLayout.LayoutParams)dog.getLayoutParams();
		
		int dipValue = 78;
		Resources r = getResources();
		float pix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
		
		int bottom = height - ((int)pix);
		// Changes the existing params object in place, so the new y is used on the next layout
		// pass.
		vp.y = bottom;
	}
	
	public void showPlaines(){
		plaineLeft.setVisibility(View.VISIBLE);
		plaineRight.setVisibility(View.VISIBLE);
	}
	
 public void hidePlaines(){
	 plaineLeft.setVisibility(View.INVISIBLE);
	 plaineRight.setVisibility(View.INVISIBLE);
	}
 
 public void showDucks(){
	 duckLeft.setVisibility(View.VISIBLE);
	 duckRight.setVisibility(View.VISIBLE);
 }
 
 public void hideDucks(){
	 duckLeft.setVisibility(View.INVISIBLE);
	 duckRight.setVisibility(View.INVISIBLE);
 }
 

	/**
	 * Starts the looping candy frames and the rotation of the sunshine image behind them, then
	 * shows both views.
	 */
	public void showCandy() {
		candyAnimation.start();
		candyBg.setImageResource(R.drawable.sunshine_effect);
		candyBg.startAnimation(rotate);
		candy.setVisibility(View.VISIBLE);
		candyBg.setVisibility(View.VISIBLE);
	}

	public void hideCandy() {
		// Null before onCreate builds the animation and after onDestroy clears it.
		if (candyAnimation != null) {
			candyAnimation.stop();
		}
		candyBg.clearAnimation();
		candyBg.setBackgroundResource(0);
		candy.setVisibility(View.INVISIBLE);
		candyBg.setVisibility(View.INVISIBLE);
	}

	public void hideFishes() {
		fish1.setVisibility(View.INVISIBLE);
		fish2.setVisibility(View.INVISIBLE);
		fish3.setVisibility(View.INVISIBLE);
		fish4.setVisibility(View.INVISIBLE);
	}

	public void showFishes() {
		fish1.setVisibility(ImageView.VISIBLE);
		fish2.setVisibility(ImageView.VISIBLE);
		fish3.setVisibility(ImageView.VISIBLE);
		fish4.setVisibility(ImageView.VISIBLE);
	}

	public void hidePlaine() {
		plaine.setVisibility(ImageView.INVISIBLE);
	}

	public void showPlaine() {
		plaine.setVisibility(ImageView.VISIBLE);
	}

	public void hideDog() {
		dog.setVisibility(ImageView.INVISIBLE);
	}

	public void showDog() {
		dog.setVisibility(ImageView.VISIBLE);
	}

	/**
	 * The plane is hidden and shown together with the clouds.
	 */
	public void hideClouds() {
		cloud1.setVisibility(ImageView.INVISIBLE);
		cloud2.setVisibility(ImageView.INVISIBLE);
		hidePlaine();
	}

	public void showClouds() {
		cloud1.setVisibility(View.VISIBLE);
		cloud2.setVisibility(View.VISIBLE);
		plaine.setVisibility(ImageView.VISIBLE);
	}

	public void hideLeafs() {
		leftBottomLeaf.setVisibility(ImageView.INVISIBLE);
		leftTopLeaf.setVisibility(ImageView.INVISIBLE);
		rightBottomLeaf.setVisibility(ImageView.INVISIBLE);
		rightTopLeaf.setVisibility(ImageView.INVISIBLE);
	}

	public void showLeafs() {
		leftBottomLeaf.setVisibility(ImageView.VISIBLE);
		leftTopLeaf.setVisibility(ImageView.VISIBLE);
		rightBottomLeaf.setVisibility(ImageView.VISIBLE);
		rightTopLeaf.setVisibility(ImageView.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// App.music is created in StartActivity, so this relies on that activity having run first
		// in the process.
		App.music.play();
	}

	@Override
	public void onStop() {
		super.onStop();
		App.music.stop();
	}

	/**
	 * Stops both frame animations and drops their references before the base teardown, then stops
	 * the music and the sound's thread.
	 */
	public void onDestroy() {
		// Stop animation threads
		candyAnimation.stop();
		candyAnimation = null;
		dogAnimation.stop();
		dogAnimation = null;
		
		System.gc();
		super.onDestroy();
		App.music.stop();
		sound.resetThread();
	}

	/**
	 * The checks run in a fixed order, and the first match wins. A running game goes back to the
	 * last level, pause goes to the quit prompt, and the quit prompt goes to the menu. Settings
	 * closes alone, the category screen leaves for the promotion activity, and the level, score
	 * and about screens return to categories.
	 */
	@Override
	public void onBackPressed() {
		// Checked first, so an active game takes the back press even when other fragments are
		// visible.
		if (gameFragment.isGameActive()) {
			gameFragment.hide();
			categoryFragment.showLastLevel();
		} else if (pauseFragment.isActive()) {
			pauseFragment.hide();
			quitFragment.show();
		} else if (quitFragment.isActive()) {
			quitFragment.hide();
			menuFragment.show();
		} else if (!settingsFragment.isHidden()) {
			settingsFragment.hide();
		} else if (!categoryFragment.isHidden()) {
			categoryFragment.hide();
			
			System.gc();
			
			// Leaving the category screen opens the promotion activity and finishes this one.
			Intent intent = new Intent();
			
			intent.setClass(MenuActivity.this, PromotionActivity.class);
			
			startActivity(intent);
			
			//Finish the activity
			finish();
		} else if (!levelFragment.isHidden()) {
			levelFragment.hide();
			categoryFragment.show();
		} else if (!scoreFragment.isHidden()) {
			scoreFragment.hide();
			categoryFragment.show();
		} else if (!about.isHidden()) {
			about.hide();
			categoryFragment.show();
		} else {
			// No fragment is open: stop the candy loop, then close the activity.
			candyAnimation.stop();
			finish();

			super.onBackPressed();
		}
	}

	/**
	 * Settings opens over the current screen. Play resets the category's link to the level
	 * fragment, then swaps the menu for the category screen.
	 */
	public void initListeners() {
		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingsFragment.show();
				sound.playSound(App.BUTTON_EFFECT);
			}
		});

		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sound.playSound(App.BUTTON_EFFECT);
				
				
				categoryFragment.setLevels(levelFragment);
				categoryFragment.show();
				menuFragment.hide();
			}
		});
	}
}
