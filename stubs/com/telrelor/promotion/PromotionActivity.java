// Stand-in for the maker's promotion of other apps (an advertisement), which is not rebuilt here: it finishes at once, so the game is left.
package com.telrelor.promotion;

import android.app.Activity;
import android.os.Bundle;

public class PromotionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
