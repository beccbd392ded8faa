package com.telrelor.tools;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The looping background music, played by a MediaPlayer that stop() releases and play() makes
 * anew.
 */
public class MusicEffect {

	private final Context context;
	private final int rawId;
	private MediaPlayer player;
	private float volume;
	/** The music slider's position; the settings screen maps its top, 99, to volume 1. */
	private int percantage = 99;

	public MusicEffect(Context context, int rawId) {
		this.context = context.getApplicationContext();
		this.rawId = rawId;
		// Starts at the volume that the settings saved last, so music turned off stays off.
		volume = this.context.getSharedPreferences("MEMORY_GAME", Context.MODE_PRIVATE)
				.getFloat("music", 1);
	}

	public void play() {
		if (player == null) {
			player = MediaPlayer.create(context, rawId);
			if (player == null)
				return;
			player.setLooping(true);
			player.setVolume(volume, volume);
		}
		player.start();
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (player != null)
			player.setVolume(volume, volume);
	}

	public float getVolume() {
		return volume;
	}

	public void setPercantage(int percantage) {
		this.percantage = percantage;
	}

	public int getPercantage() {
		return percantage;
	}
}
