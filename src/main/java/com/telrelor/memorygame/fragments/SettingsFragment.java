/*
 * Presents a sound settings popup with on/off toggles and volume sliders for effects and music,
 * plus an info button that opens the about popup and a background that closes the popup when
 * tapped. Slider positions are turned into volumes on a logarithmic curve and pushed to the static
 * SoundEffect volume, or to App.music when it exists. Effect settings are stored in and reloaded
 * from the MEMORY_GAME shared preferences. The music toggle is restored from App.music's current
 * volume, in initSoundSettings and again in setGuiControls on each show. setAbout must be called
 * before the info button is used.
 */
package com.telrelor.memorygame.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrelor.tools.SoundEffect;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class SettingsFragment extends Fragment {

	/**
	 * Base of the volume curve: volume = 1 - ln(MAX_VOLUME - progress) / ln(MAX_VOLUME). For
	 * progress below 100 this gives 0 at progress 0, about 0.15 at 50, 0.5 at 90 and 1 at 99, so
	 * the volume rises slowly at first.
	 */
	private static final int MAX_VOLUME = 100;
	
	private TextView fxLabel, musicLabel;
	private SeekBar fxBar, musicBar;
	private Typeface tf;
	private FragmentTransaction ft;
	private RelativeLayout root;
	private ImageButton fxButton, musicButton, infoButton;
	private int fxOn = R.drawable.menu_fxon_button_animation,
			fxOff = R.drawable.menu_fxoff_button_animation;
	private int musicOn = R.drawable.menu_musicon_button_animation,
			musicOff = R.drawable.menu_musicoff_button_animation;
	/**
	 * Current toggle states; each click flips the matching flag and swaps the button image and
	 * slider visibility to match.
	 */
	private boolean isFxActive = true, isMusicActive = true;
	private Context context;
	private Handler handler;
	/**
	 * Static, so the last values read are shared by every instance; fxVolume comes from
	 * preferences and musicVolume from App.music in readSoundSettings.
	 */
	public static float fxVolume, musicVolume;
	private Runnable rootRunnable;
	private Runnable infoRunnable;
	private AboutFragment about;

	public void setAbout(AboutFragment about) {
		this.about = about;
	}

	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		context = view.getContext();
		fxBar = (SeekBar) view.findViewById(R.id.fxBar);
		musicBar = (SeekBar) view.findViewById(R.id.musicBar);
		root = (RelativeLayout) view.findViewById(R.id.root);
		tf = Typeface.createFromAsset(view.getContext().getAssets(),
				"font/Public Gothic Vintage.ttf");
		
		fxButton = (ImageButton) view.findViewById(R.id.fxButton);
		musicButton = (ImageButton) view.findViewById(R.id.musicButton);
		infoButton = (ImageButton) view.findViewById(R.id.infoButton);
		musicButton.setImageResource(musicOn);
		fxButton.setImageResource(fxOn);
		handler = new Handler();
		// Must run after the views above are found, because reading the settings sets fxBar's
		// progress and the toggle setup changes the buttons and bars.
		initSoundSettings(getActivity());

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		};
		
		// Tapping anywhere on the background closes the popup.
		root.setOnClickListener(l);
		
		l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				about.show();
			}
		};
		
		infoButton.setOnClickListener(l);


		l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFxActive) {
					isFxActive = false;
					fxButton.setImageResource(fxOff);
					fxBar.setVisibility(View.INVISIBLE);
					SoundEffect.setVolume(0);

					// Turning effects off stores volume 0 and keeps the bar's progress. On the next
					// start the effect toggle loads as off, and turning it on uses that progress.
					saveSoundSettings(context, 0, 0, fxBar.getProgress());
				} else {
					isFxActive = true;
					fxButton.setImageResource(fxOn);
					fxBar.setVisibility(View.VISIBLE);
					
					// Turning effects back on recomputes the volume from the slider's kept
					// position and saves it with that position. For example, progress 90 gives 1 -
					// ln10/ln100 = 0.5.
					float volume = (float)(1 - (Math.log(MAX_VOLUME - fxBar.getProgress()) / Math.log(MAX_VOLUME)));
					
					SoundEffect.setVolume(volume);
					saveSoundSettings(context, 0, volume, fxBar.getProgress());
				}
			}
		};
		
		fxButton.setOnClickListener(l);
		
		l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The music toggle changes App.music only when the music player exists, but the
				// preference is written either way.
				if (isMusicActive) {
					isMusicActive = false;
					musicButton.setImageResource(musicOff);
					musicBar.setVisibility(View.INVISIBLE);
					if (App.music != null) {// If music already started
						App.music.setVolume(0);
						App.music.setPercantage(musicBar.getProgress());
					}

					// For type 1, saveSoundSettings writes only the music key, so the percentage
					// argument is ignored here.
					saveSoundSettings(context, 1, 0, 0);
				} else {
					isMusicActive = true;
					musicButton.setImageResource(musicOn);
					musicBar.setVisibility(View.VISIBLE);
					
					float volume = (float)(1 - (Math.log(MAX_VOLUME - musicBar.getProgress()) / Math.log(MAX_VOLUME)));
					if (App.music != null) {// If music already started
						App.music.setPercantage(musicBar.getProgress());
						App.music.setVolume(volume);
					}

					saveSoundSettings(context, 1, volume, 0);
				}
			}
		};
		
		musicButton.setOnClickListener(l);
		
		fxBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This listener does not check fromUser, so setProgress calls made in code that
				// change the position also apply and save the volume.
				float volume = (float)(1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
				SoundEffect.setVolume(volume);
				saveSoundSettings(context, 0, volume, progress);
			}
		});

		musicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Music slider moves go straight to App.music as both volume and raw percentage;
				// unlike the effect slider, nothing is written to preferences here.
				float volume = (float)(1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
				if (App.music != null) {
					App.music.setVolume(volume);
					App.music.setPercantage(progress);
				}
			}
		});
		
		return view;
	}

	/**
	 * Syncs the music toggle and slider with App.music each time the popup is shown; it does
	 * nothing when the music player does not exist yet.
	 */
	public void setGuiControls() {
		if (App.music != null) {
			if (App.music.getVolume() == 0) {
				isMusicActive = false;
				musicButton.setImageResource(musicOff);
				musicBar.setVisibility(View.INVISIBLE);
				App.music.setVolume(0);
			} else {
				isMusicActive = true;
				musicButton.setImageResource(musicOn);
				musicBar.setVisibility(View.VISIBLE);
				// When this changes the position, the music slider listener fires and sets
				// App.music's volume from that percentage through the log curve.
				musicBar.setProgress(App.music.getPercantage());
			}
		}
	}

	/**
	 * Reads the stored settings first, then sets each toggle from the loaded volume, treating
	 * exactly 0 as off. Music is set only when App.music exists; otherwise its toggle keeps the on
	 * image set in onCreateView.
	 */
	private void initSoundSettings(Context con) {

		readSoundSettings(con);

		if (fxVolume == 0) {
			isFxActive = false;
			fxButton.setImageResource(fxOff);
			fxBar.setVisibility(View.INVISIBLE);
			SoundEffect.setVolume(0);
		} else {
			isFxActive = true;
			fxButton.setImageResource(fxOn);
			fxBar.setVisibility(View.VISIBLE);
			SoundEffect.setVolume(fxVolume);
		}

		if (App.music != null) {// If music already started
			if (musicVolume == 0) {
				isMusicActive = false;
				musicButton.setImageResource(musicOff);
				musicBar.setVisibility(View.INVISIBLE);
				App.music.setVolume(0);
			} else {
				isMusicActive = true;
				musicButton.setImageResource(musicOn);
				musicBar.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void setRootRunnable(Runnable rootRunnable) {
		this.rootRunnable = rootRunnable;
	}
	
	public void setInfoRunnable(Runnable infoRunnable) {
		this.infoRunnable = infoRunnable;
	}
	
	/**
	 * Write the current sound preferences to device
	 */
	public void saveSoundSettings(Context con, int type, float volume,
			int percentage) {
		// Uses the MEMORY_GAME preferences file in private mode, the same file readSoundSettings
		// reads.
		SharedPreferences prefs = con.getSharedPreferences("MEMORY_GAME",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		if (type == 0) {
			prefsEditor.putFloat("fx", volume);
			prefsEditor.putInt("fxPercentage", percentage);
		} else {
			prefsEditor.putFloat("music", volume);
		}
		// commit() writes synchronously, and the effect slider calls this on every progress step
		// while it is dragged.
		prefsEditor.commit();
	}

	/**
	 * Read current sound prefernces written to device
	 */
	public void readSoundSettings(Context con) {
		SharedPreferences prefs = con.getSharedPreferences("MEMORY_GAME",
				Context.MODE_PRIVATE);
		// With nothing stored, effects load as on, with 95 as the volume value and 95 as the
		// slider position.
		fxVolume = prefs.getFloat("fx", 95.0f);
		fxBar.setProgress(prefs.getInt("fxPercentage", 95));
		if (App.music != null) {
			// initSoundSettings uses only whether this is zero: a zero volume gives zero here and
			// any other volume a nonzero value.
			musicVolume = (float)(App.music.getVolume() * Math.log(MAX_VOLUME));
		}
	}

	public void show() {
		ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
				R.anim.fragment_slide_top_to_bottom);
		ft.show(this);
		// Music controls are synced before commit, so the popup appears showing the current state.
		setGuiControls();
		ft.commit();
	}

	/**
	 * Uses the same bottom slide animations as show.
	 */
	public void hide() {
		ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
				R.anim.fragment_slide_top_to_bottom);
		ft.hide(this);
		ft.commit();
	}
}
