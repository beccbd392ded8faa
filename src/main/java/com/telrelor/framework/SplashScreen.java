/*
 * Launch screen: onCreate shows the splash layout and schedules one delayed callback that moves on
 * to the menu.
 */
package com.telrelor.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

/**
 * Shows the splash image for two seconds, then opens MenuActivity and finishes.
 */
public class SplashScreen extends Activity {

	private static final int SPLASH_MS = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The handler is bound to the main looper, so startActivity and finish run on the UI
		// thread; finish removes the splash from the back stack, so Back from the menu does not
		// return to it.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, MenuActivity.class));
				finish();
			}
		}, SPLASH_MS);
	}
}
