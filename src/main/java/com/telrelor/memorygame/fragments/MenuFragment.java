/*
 * Main menu with a play button and a settings button. Each tap plays the button sound. Play hides
 * the menu and opens the category screen, and settings shows the settings fragment over it. show()
 * restores the default background and asks the activity to show clouds and hide the other
 * decorations before showing the category fragment. setRoot, setMenuActivity, setSound,
 * setSettingsFragment and setCategoryFragment must be called before show() or any tap.
 */
package com.telrelor.memorygame.fragments;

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

import com.telrelor.tools.FrameSequenceAnimationForMS;
import com.telrelor.tools.SoundEffect;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class MenuFragment extends Fragment{

	
	private FragmentTransaction ft;
	private CategoryFragment categoryFragment;
	private SettingsFragment settingsFragment;
	private RelativeLayout mainRoot;
	
	private ImageButton settingsButton;
	private ImageButton playButton;
	private SoundEffect sound;
	private ImageView animation;
	
	private FrameSequenceAnimationForMS animationHandler;
	private MenuActivity menuActivity;
	
	public void setMenuActivity(MenuActivity menuActivity){
		this.menuActivity=menuActivity;
	}
	
	public void setRoot(RelativeLayout root){
		mainRoot=root;
	}
	
	public void setSound(SoundEffect sound){
		this.sound=sound;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_menu,container,false);
		this.settingsButton=(ImageButton)view.findViewById(R.id.settingsButton);
		this.playButton=(ImageButton)view.findViewById(R.id.playButton);
		this.animation=(ImageView)view.findViewById(R.id.animation);
		initListeners();
		return view;
	}
	
	public void setSettingsFragment(SettingsFragment settingsFragment){
		this.settingsFragment=settingsFragment;
	}
	
	public void setCategoryFragment(CategoryFragment categoryFragment){
		this.categoryFragment=categoryFragment;
	}
	
	private boolean isActive=true;
	protected boolean isActive(){
		return this.isActive;
	}
	
	/**
	 * Switches the shared root background and the activity's scenery back to the menu look and
	 * then shows the category fragment. It does not show this fragment itself.
	 */
	public void show() {
		mainRoot.setBackgroundResource(App.defaultBg);
		menuActivity.showClouds();
		menuActivity.hideLeafs();
		menuActivity.hideFishes();
		menuActivity.hideDog();
		menuActivity.hidePlaine();
		menuActivity.hideCandy();
		menuActivity.hidePlaines();
		menuActivity.hideDucks();
		this.isActive=false;
		this.categoryFragment.show();
	}
	
	/**
	 * Hides the category fragment first, if one is set, then slides this fragment out to the left.
	 */
	public void hide(){
		if(this.categoryFragment!=null)
			this.categoryFragment.hide();
		this.ft=getFragmentManager().beginTransaction();
		this.ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
		this.ft.hide(MenuFragment.this);
		this.ft.commit();
		this.isActive=false;
	}
	
	public void initListeners(){
		settingsButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sound.playSound(App.BUTTON_EFFECT);
				settingsFragment.show();
			}
		});
	
		
		playButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sound.playSound(App.BUTTON_EFFECT);
				// hide() also hides the category fragment, so categoryFragment.show() must follow
				// it.
				hide();
				categoryFragment.show();
			}
		});
	}
	
}
