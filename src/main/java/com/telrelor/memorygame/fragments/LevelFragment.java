/*
 * Shows ten level buttons for one category and keeps each level's stars, best score and lock state
 * in the private shared preferences named MEMORY_GAME. onCreateView builds one LevelButton per
 * background id. show() then points every button at the chosen category, reloads it from
 * preferences and slides the fragment in. Tapping an unlocked button passes its zero-based index
 * to setLevelIndex, which starts the game through gameFragment, and then hides this fragment. The
 * score and unlock helpers go through levelButtons[0] only for its preference access, so
 * onCreateView must have run before any of them.
 */
package com.telrelor.memorygame.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelor.tools.SoundEffect;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class LevelFragment extends Fragment {
	/**
	 * Category on screen. It is set by show() and passed to GameFragment together with the level
	 * index.
	 */
	private int category=0;
	private GameFragment gameFragment;
	private RelativeLayout root;
	/**
	 * Built in onCreateView with one entry per id in buttons; entry i is level i+1.
	 */
	private LevelButton[] levelButtons;
	private FragmentTransaction ft;
	private ImageButton home;
	private SoundEffect sound;
	private MenuFragment menu;
	private Typeface tf;
	private TextView overallScore;

	/**
	 * Level-number text ids. onCreateView reads only indices below buttons.length, so the first
	 * ten are paired with the ten backgrounds.
	 */
	public int[] texts=new int[]{R.id.levelNo1,R.id.levelNo2,R.id.levelNo3,R.id.levelNo4,R.id.levelNo5,R.id.levelNo6,
									R.id.levelNo7,R.id.levelNo8,R.id.levelNo9,R.id.levelNo10,R.id.levelNo11,R.id.levelNo12,
									R.id.levelNo13,R.id.levelNo14,R.id.levelNo15};
	
	/**
	 * Background ids. Their count of ten sets how many levels exist, the caps in nextLevel and
	 * setUnLocked, and the range of the totals below.
	 */
	public int[] buttons=new int[]{R.id.level1Bg,R.id.level2Bg,R.id.level3Bg,R.id.level4Bg,R.id.level5Bg,R.id.level6Bg,
			R.id.level7Bg,R.id.level8Bg,R.id.level9Bg,R.id.level10Bg};
	
	/**
	 * Three star image ids per level, first to third star; row i belongs to level i+1.
	 */
	public int[][] stars=new int[][]{{R.id.level1_1,R.id.level1_2,R.id.level1_3},
									{R.id.level2_1,R.id.level2_2,R.id.level2_3},
									{R.id.level3_1,R.id.level3_2,R.id.level3_3},
									{R.id.level4_1,R.id.level4_2,R.id.level4_3},
									{R.id.level5_1,R.id.level5_2,R.id.level5_3},
									{R.id.level6_1,R.id.level6_2,R.id.level6_3},
									{R.id.level7_1,R.id.level7_2,R.id.level7_3},
									{R.id.level8_1,R.id.level8_2,R.id.level8_3},
									{R.id.level9_1,R.id.level9_2,R.id.level9_3},
									{R.id.level10_1,R.id.level10_2,R.id.level10_3},
									{R.id.level11_1,R.id.level11_2,R.id.level11_3},
									{R.id.level12_1,R.id.level12_2,R.id.level12_3},
									{R.id.level13_1,R.id.level13_2,R.id.level13_3},
									{R.id.level14_1,R.id.level14_2,R.id.level14_3},
									{R.id.level15_1,R.id.level15_2,R.id.level15_3}};
	
	public void setSound(SoundEffect sound) {
		this.sound = sound;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_levels, container, false);
		Typeface tf=Typeface.createFromAsset(view.getContext().getAssets(), "font/Public Gothic Vintage.ttf");
		levelButtons=new LevelButton[buttons.length];
		root=(RelativeLayout)view.findViewById(R.id.root);
		home=(ImageButton)view.findViewById(R.id.home);
		overallScore=(TextView)view.findViewById(R.id.overallScore);
		overallScore.setTypeface(tf);
		// Level numbers are 1-based (i+1) while the id arrays are 0-based.
		for(int i=0;i<levelButtons.length;i++)
			levelButtons[i]=new LevelButton(this,i+1, view, buttons[i], texts[i],stars[i][0],stars[i][1],stars[i][2]);
		initListeners();
		return view;
	}
	
	public void setGameFragment(GameFragment gameFragment){
		this.gameFragment=gameFragment;
	}
	/**
	 * Zero-based, so the level number is levelIndex+1.
	 */
	private int levelIndex=0;
	/**
	 * Records the index and at once starts that level in the current category, so setGameFragment
	 * must have been called first.
	 */
	public void setLevelIndex(int index){
		this.levelIndex=index;
		this.gameFragment.show(category, this.levelIndex);
	}

	/**
	 * Change levelIndex value at LevelFragment and
	 * calls GameFragment's show method with category and levelIndex values
	 */
	public void nextLevel(){
		// Capped at the last index: after level 10 (index 9) it stays 9 and shows that level
		// again.
		this.levelIndex++;
		if(this.levelIndex>=buttons.length)
			this.levelIndex--;
		this.gameFragment.show(category, this.levelIndex);
	}
	
	/**
	 * 
	 * @return levelIndex value which indicates current level index
	 */
	public int getLevelIndex(){
		return this.levelIndex;
	}
	
	public void setMenu(MenuFragment menu){
		this.menu=menu;
	}
	private void initListeners() {
		
		this.root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// swallows clicks so they don't reach the views below
			}
		});
		
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				menu.show();
				sound.playSound(App.BUTTON_EFFECT);
			}
		});
	
	}

	protected int getCategory(){
		return this.category;
	}
	
	/**
	 * overall is only shown as text. Reloading each button here makes stars and locks reflect the
	 * latest setScore and setUnLocked calls.
	 */
	public void show(int category,int overall) {
		try{
		this.category=category;
		this.overallScore.setText("Total Score :"+overall);
		for(int i=0;i<levelButtons.length;i++){
			// The category must be set before set(), because set() reads the keys of that category.
			levelButtons[i].setCategory(category);
			levelButtons[i].set();
		}
		this.ft = getFragmentManager().beginTransaction();
		this.ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,R.anim.fragment_slide_top_to_bottom);
		this.ft.show(this);
		this.ft.commit();
		}catch(Exception e){
		}
	}

	public void hide() {
		this.ft = getFragmentManager().beginTransaction();
		this.ft.setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit);
		this.ft.hide(this);
		this.ft.commit();
	}
	
	public void setScore(int category,int level,int numOfStar,int score){
		// Any button works here. These helpers take category and level explicitly and only use the
		// shared preferences, so levelButtons must already be built by onCreateView.
		this.levelButtons[0].setScore(category, level, numOfStar, score);
	}
	
	/**
	 * Stored score of one level, or 0 if none is stored.
	 */
	public int getScore(int category,int level){
		return this.levelButtons[0].getScore(category, level);
	}
	
	public void setUnLocked(int category,int level){
		// Keeps the level within 1..10: clearing level 10 asks for 11, which stays 10.
		int tempLevel=Math.min(level,this.buttons.length);
		this.levelButtons[0].setUnLocked(category, tempLevel);
	}
	
	/**
	 * Returns "count/total" for levels whose lock key is false. Unlike read(), level 1 is not
	 * forced open here, so a fresh category counts 0, which the floor below turns into "1/10".
	 */
	public String getUnlockedLevelCount(int category){
		int count=0;
		int total=levelButtons.length;
		for(int i=0;i<levelButtons.length;i++){
			if(!levelButtons[0].isLocked(category, i+1))
				count++;
		}
		if(count==0)
			count=1;
		return ""+count+"/"+total;
	}
	
	/**
	 * Sums the stored scores of levels 1 to 10, and unplayed levels add 0. Example: 120 on level 1
	 * and 90 on level 2 alone gives 210.
	 */
	public int getTotalScoreOfCategory(int category){
		int total=0;
		for(int i=0;i<levelButtons.length;i++)
			total+=this.levelButtons[0].getScore(category, i+1);
		return total;
	}
	/**
	 * One level button. Its state is keyed by its category and its 1-based level number.
	 */
	class LevelButton{
		
		private static final int UNLOCKED=R.drawable.level_button_bg_animation;
		private static final int LOCKED=R.drawable.level_button_animation;
		private static final int STAR_BG=R.drawable.level_transparent_star;
		private static final int STAR=R.drawable.star;
		
		/**
		 * Starts at 0, so the constructor's set() reads category 0 keys until show() calls
		 * setCategory and set().
		 */
		private int category=0;
		private ImageButton bg;
		private TextView text;
		private ImageView star1;
		private ImageView star2;
		private ImageView star3;
		private ImageView[] stars;
		/**
		 * 1-based level number; 0 means not yet assigned.
		 */
		private int no=0;
		private int numOfStar=0;
		private int score=0;
		private boolean isLocked=false;
		
		private SharedPreferences prefs;
		private Editor prefsEditor;
		
		/**
		 * Keys are category + "LEVEL" + ...; for category 2, level 3 they are "2LEVELSTAR3" for
		 * stars, "2LEVEL3" for score and "2LEVEL3LOCK" for the lock.
		 */
		private String LEVEL_STR_KEY="LEVEL";
		private LevelFragment fragment;
		
		
		/**
		 * Binds the views by id, opens the preferences, wires the tap, then loads and draws its
		 * state with set().
		 */
		public LevelButton(LevelFragment levelFragment,int levelNo,View view,int bg,int text,int star1,int star2,int star3){
				
				
				fragment=levelFragment;
				Typeface tf=Typeface.createFromAsset(view.getContext().getAssets(), "font/Public Gothic Vintage.ttf");
				this.bg = (ImageButton)view.findViewById(bg);
				this.text=(TextView)view.findViewById(text);
				this.text.setTypeface(tf);
				this.text.setTextColor(view.getContext().getResources().getColor(R.color.levelTextColor));
				this.star1 = (ImageView)view.findViewById(star1);
				this.star2 = (ImageView)view.findViewById(star2);
				this.star3 = (ImageView)view.findViewById(star3);
				this.stars=new ImageView[3];
				this.stars[0]=this.star1;
				this.stars[1]=this.star2;
				this.stars[2]=this.star3;
				
				prefs=view.getContext().getSharedPreferences("MEMORY_GAME", Context.MODE_PRIVATE);
				
				// no is 0 on a new object, so this branch runs once per construction.
				if(this.no==0){
					this.no = levelNo;
					this.text.setText(""+levelNo);
					this.bg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Locked buttons ignore taps. sound is the enclosing fragment's field,
							// so setSound must come before the first tap.
							if(!isLocked){
								sound.playSound(App.BUTTON_EFFECT);
								fragment.setLevelIndex(no-1);
								fragment.hide();
								}
							}
					});
				}
				
				set();
		}
		
		
		/**
		 * call this method to set
		 * it sets this object's values
		 * from memory and adjust views
		 * visibly according to its value
		 */
		public void set(){
			read();
			this.setStar(numOfStar, score);
		}
		
		protected void setCategory(int category){
			this.category=category;
		}
		/**
		 * Adjust's button's view visibility 
		 * according to lock state
		 */
		private void setLockCase(){
			if(no==1){
				this.bg.setImageResource(UNLOCKED);
				text.setVisibility(View.VISIBLE);
				for(int i=0;i<stars.length;i++)
					stars[i].setVisibility(View.VISIBLE);
			}
			
			if(!this.isLocked){
				this.bg.setImageResource(UNLOCKED);
				text.setVisibility(View.VISIBLE);
				for(int i=0;i<stars.length;i++)
					stars[i].setVisibility(View.VISIBLE);
				return;
			}
				
			if(no!=1){
				this.bg.setImageResource(LOCKED);
				text.setVisibility(View.INVISIBLE);
				for(int i=0;i<stars.length;i++)
					stars[i].setVisibility(View.INVISIBLE);
				}
			}
			
			
			
			/**
			 * Persists the given values even if they are lower, unlike setScore, which keeps the
			 * best. Example: numOfStar 2 draws STAR on the first two and STAR_BG on the third.
			 */
			public void setStar(int numOfStar,int score){
				this.numOfStar=numOfStar;
				this.score=score;
				setLockCase();
				for(int i=0;i<stars.length;i++){
					if(i<numOfStar)
						stars[i].setImageResource(STAR);
					else
						stars[i].setImageResource(STAR_BG);
				}
				write();
			}

			/**
			 * Defaults are 0 stars, score 0 and locked; level 1 is unlocked whatever is stored.
			 */
			private void read(){
				numOfStar=prefs.getInt(category+LEVEL_STR_KEY+"STAR"+no,0);
				score=prefs.getInt(category+LEVEL_STR_KEY+no,0);
				isLocked=prefs.getBoolean(category+LEVEL_STR_KEY+no+"LOCK", true);
				if(no==1){
					isLocked=false;
				}
			}
			
			/**
			 * Leaves the lock key alone.
			 */
			private void write(){
				prefsEditor=prefs.edit();
				prefsEditor.putInt(category+LEVEL_STR_KEY+"STAR"+no,numOfStar);
				prefsEditor.putInt(category+LEVEL_STR_KEY+no,score);
				prefsEditor.commit();
			}
			
			public void setUnLocked(){
				prefsEditor=prefs.edit();
				prefsEditor.putBoolean(category+LEVEL_STR_KEY+no+"LOCK", false);
				prefsEditor.commit();
			}
			
			/**
			 * Takes any category and level and does not redraw; the change shows on the next
			 * set().
			 */
			public void setUnLocked(int category,int level){
				prefsEditor=prefs.edit();
				prefsEditor.putBoolean(category+LEVEL_STR_KEY+level+"LOCK", false);
				prefsEditor.commit();
			}
			
			/**
			 * Each value is written only if greater than the stored one. Example: stored 2 stars
			 * and 150, new 3 stars and 120 leaves 3 stars and 150. The level's lock is cleared in
			 * every case.
			 */
			public void setScore(int category,int level,int numOfStar,int score){
				prefsEditor=prefs.edit();
				int tempStar=prefs.getInt(category+LEVEL_STR_KEY+"STAR"+level,0);
				int tempScore=prefs.getInt(category+LEVEL_STR_KEY+level,0);
				if(numOfStar>tempStar)
					prefsEditor.putInt(category+LEVEL_STR_KEY+"STAR"+level,numOfStar);
				if(score>tempScore)
					prefsEditor.putInt(category+LEVEL_STR_KEY+level,score);
				prefsEditor.putBoolean(category+LEVEL_STR_KEY+level+"LOCK", false);
				prefsEditor.commit();
			}
			
			public int getScore(int category,int level){
				prefsEditor=prefs.edit();
				return prefs.getInt(category+LEVEL_STR_KEY+level,0);
			}
			
			/**
			 * A missing key counts as locked.
			 */
			public boolean isLocked(int category,int level){
				prefsEditor=prefs.edit();
				return prefs.getBoolean(category+LEVEL_STR_KEY+level+"LOCK",true);
			}
	}
}
