/*
 * Shows an about screen with the text set in a custom font. Tapping anywhere on the root layout or
 * on the home button plays the button sound, hides this fragment and shows the menu again. show()
 * and hide() switch between the two screens with fragment transactions that run slide animations.
 * setSound and setMenu must be called before show() or any tap, because both paths use those
 * references directly.
 */
package com.telrelor.memorygame.fragments;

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
import android.widget.TextView;

import com.telrelor.tools.SoundEffect;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class AboutFragment extends Fragment {

    private ImageButton home;
    private RelativeLayout root;
    private FragmentTransaction ft;
    private MenuFragment menu;
    private SoundEffect sound;
    private TextView text;
    /**
     * Set to true by show() and to false by hide(), so it tracks whether this screen was last slid
     * in or out.
     */
    private boolean isActive = false;
    private Handler handler;

    private Runnable homeRunnable;

    public AboutFragment() {
    }

    public void setSound(SoundEffect sound) {
        this.sound = sound;
    }

    public void setMenu(MenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(),
                "font/Public Gothic Vintage.ttf");

        home = (ImageButton) view.findViewById(R.id.home);
        root = (RelativeLayout) view.findViewById(R.id.root);
        text = (TextView) view.findViewById(R.id.textView1);
        text.setTypeface(tf);
        // Adds 1.2 pixels on top of a doubled line height, which spreads the about text out.
        text.setLineSpacing(1.2f, 2.0f);

        handler = new Handler();

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound.playSound(App.BUTTON_EFFECT);
                hide();
                menu.show();
            }
        };

        // The same listener goes on the whole layout and on the home button, so a tap anywhere
        // closes the screen.
        root.setOnClickListener(listener);
        home.setOnClickListener(listener);
        return view;
    }

    public void setHomeRunnable(Runnable homeRunnable) {
        this.homeRunnable = homeRunnable;
    }

    /**
     * Hides the menu first and then slides this fragment up from the bottom, so the two screens
     * never show together.
     */
    public void show() {
        menu.hide();
        isActive = true;
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
                R.anim.fragment_slide_top_to_bottom);
        ft.show(this);
        ft.commit();
    }

    /**
     * Slides out to the left rather than reversing the entry animation; the click listener calls
     * menu.show() right after this.
     */
    public void hide() {
        isActive = false;
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit);
        ft.hide(this);
        ft.commit();
    }

    public boolean isActive() {
        return isActive;
    }
}
