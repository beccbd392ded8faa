/*
 * Quit confirmation shown over the game. Home hides it and returns to the main menu through
 * menu.show(). Resume hides it and calls game.resume(). The button sound plays after either
 * action. show() and hide() keep isActive in step with whether the dialog is up. setSound, setMenu
 * and setGame must be called before any tap.
 */
package com.telrelor.memorygame.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelor.tools.SoundEffect;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class QuitFragment extends Fragment{
	private LinearLayout root;
	private TextView score,scoreLabel;
	private ImageButton home,resume;
	private MenuFragment menu;
	private GameFragment game;
	private FragmentTransaction ft;	
	private SoundEffect sound;
	
	
	public void setSound(SoundEffect sound){
		this.sound=sound;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_quit, container, false);
		Typeface tf=Typeface.createFromAsset(view.getContext().getAssets(), "font/Public Gothic Vintage.ttf");
		this.root=(LinearLayout)view.findViewById(R.id.root);
		this.home=(ImageButton)view.findViewById(R.id.home);
		this.resume=(ImageButton)view.findViewById(R.id.resume);
		this.score=(TextView)view.findViewById(R.id.scoreText);
		this.score.setTypeface(tf);
		initListeners();
		return view;
	}
	public void initListeners(){
		root.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// swallows clicks so they don't reach the views below
			}
		});
		
		home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Hiding comes before menu.show(), so this dialog slides away as the menu's
				// category screen appears.
				hide();
				menu.show();
				sound.playSound(App.BUTTON_EFFECT);
			}
		});
		
		
		resume.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				hide();
				// Continues the paused game rather than restarting it.
				game.resume();
				sound.playSound(App.BUTTON_EFFECT);
			}
		});
	}
	
	public void setMenu(MenuFragment menu){
		this.menu=menu;
	}
	
	public void setGame(GameFragment game){
		this.game=game;
	}
	
	
	private boolean isActive=false;
	public boolean isActive(){
		return this.isActive;
	}
	/**
	 * Marks the dialog active and slides it in from the bottom.
	 */
	public void show(){
		this.isActive=true;
		this.ft=getFragmentManager().beginTransaction();
		this.ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,R.anim.fragment_slide_top_to_bottom);
		this.ft.show(this);
		this.ft.commit();
	}
	public void hide(){
		this.isActive=false;
		this.ft=getFragmentManager().beginTransaction();
		this.ft.setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit);
		this.ft.hide(this);
		this.ft.commit();
	}
}
