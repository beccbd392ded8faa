/*
 * Entry activity: it fills App's shared info, creates the static App.music that MenuActivity plays
 * and stops, opens the splash screen and finishes itself.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrelor.framework.SplashScreen;
import com.telrelor.tools.MusicEffect;

public class StartActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.setAppInfo(getBaseContext());
		
		Intent intent = new Intent();
		intent.setClass(StartActivity.this,
		SplashScreen.class);
		
		App.music=new MusicEffect(StartActivity.this, R.raw.game_background_loop);
		startActivity(intent);

		finish();

	}
}
