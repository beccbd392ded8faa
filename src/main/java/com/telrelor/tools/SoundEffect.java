package com.telrelor.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds once through a SoundPool, all at one shared effects volume.
 */
public class SoundEffect {

	private static float volume = 1;

	private final Context context;
	private SoundPool pool;
	/** Raw id to the SoundPool's sound id, for the sounds already loaded. */
	private final SparseIntArray sounds = new SparseIntArray();

	public SoundEffect(Context context) {
		this.context = context;
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		// A sound is loaded on its first use and played once the load is done.
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (status == 0)
					soundPool.play(sampleId, volume, volume, 1, 0, 1);
			}
		});
	}

	public static void setVolume(float volume) {
		SoundEffect.volume = volume;
	}

	public void playSound(int rawId) {
		if (pool == null || volume == 0)
			return;
		int soundId = sounds.get(rawId);
		if (soundId == 0)
			sounds.put(rawId, pool.load(context, rawId, 1));
		else
			pool.play(soundId, volume, volume, 1, 0, 1);
	}

	public void resetThread() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
		sounds.clear();
	}
}
