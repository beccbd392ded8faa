/*
 * Runs an overlay layer above the game screen. It shows joker descriptions, a row of up to three
 * collected joker icons, one-shot frame animations with a short caption, and a matched image or
 * text that hides itself after a delay. Several methods start timed callbacks through Task, and
 * these later clear text or hide layouts. The bonus path calls back into GameFragment, so
 * setGameFragment must be called before showJokerImg is used with type 555. bonusCounter is state
 * shared by showJoker and reset.
 */
package com.telrelor.memorygame.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelor.tools.FrameSequenceAnimationForMS;
import com.telrelor.tools.Task;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class AnimationFragment extends Fragment {

    private LinearLayout jokerIMGS, jokerInfoLayout;
    private FrameLayout jokerImgLayout, imgLayout;
    private FragmentTransaction ft;
    private FrameSequenceAnimationForMS bombAnimation;
    private FrameSequenceAnimationForMS clockAnimation;
    private FrameSequenceAnimationForMS starAnimation;
    private View view;
    private ImageView img, matchedImg;
    private TextView jokerText, content;
    private Animation rightToCenter, centerToRight, growthAndSmallAffect;
    private ImageView jokerInfoImg, bonus1, bonus2, bonus3;
    private ImageView[] bonuses;
    private Handler handler;
    private GameFragment gameFragment;
    /**
     * decs and decsImgs are parallel arrays indexed by joker type: 0 is bomb, 1 is clock and 2 is
     * star. showJokerText and showJoker read both, so their argument must be 0 to 2.
     */
    private int[] decs = {R.string.joker_bomb_desc,
            R.string.joker_clock_desc, R.string.joker_star_desc};

    /**
     * Each icon is the first frame of that joker's animation sequence.
     */
    private int[] decsImgs = {App.ANIMATION_BOMP_SELECTED[0],
            App.ANIMATION_CLOCK_ANIMATION[0], App.ANIMATION_STAR[0]};

    private TextView jokerImgDesc;

    /**
     * The next free slot in bonuses. showJoker increments it and reset() sets it back to 0.
     */
    private int bonusCounter = 0;

    public AnimationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_game_animations, container,
                false);

        Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(),
                "font/Public Gothic Vintage.ttf");

        jokerInfoLayout = (LinearLayout) view.findViewById(R.id.jokerInfo);
        jokerIMGS = (LinearLayout) view.findViewById(R.id.jokerIMGS);
        jokerImgLayout = (FrameLayout) view.findViewById(R.id.jokerLayout);
        imgLayout = (FrameLayout) view.findViewById(R.id.imgLayout);
        img = (ImageView) view.findViewById(R.id.joker);
        matchedImg = (ImageView) view.findViewById(R.id.img);
        jokerText = (TextView) view.findViewById(R.id.jokerText);
        content = (TextView) view.findViewById(R.id.content);
        content.setTextColor(view.getContext().getResources()
                .getColor(R.color.matched_text));

        content.setTypeface(tf);

        jokerImgDesc = (TextView) view.findViewById(R.id.jokerDesc);
        jokerImgDesc.setTypeface(tf);

        jokerInfoImg = (ImageView) view.findViewById(R.id.jokerInfoImg);
        bonuses = new ImageView[3];

        bonus1 = (ImageView) view.findViewById(R.id.bonus1);
        bonus2 = (ImageView) view.findViewById(R.id.bonus2);
        bonus3 = (ImageView) view.findViewById(R.id.bonus3);

        bonuses[0] = bonus1;
        bonuses[1] = bonus2;
        bonuses[2] = bonus3;


        jokerText.setTypeface(tf);

        handler = new Handler();

        growthAndSmallAffect = AnimationUtils.loadAnimation(
                view.getContext(), R.anim.zoomeffect);

        rightToCenter = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.fragment_slide_right_enter);

        centerToRight = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.fragment_slide_right_exit);

        // When the slide-out animation ends, this listener hides the whole joker info panel, so
        // hideJokerText removes the panel only after the text has left.
        centerToRight.setAnimationListener(setAnimationListener());
        // Swallows clicks on the image overlay
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };

        imgLayout.setOnClickListener(listener);

        return view;
    }

    public void setGameFragment(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    /**
     * Shows the panel and then slides the description in from the right; hideJokerText reverses
     * this.
     */
    public void showJokerText(int jokerType) {
        jokerInfoLayout.setVisibility(View.VISIBLE);
        jokerInfoImg.setImageResource(decsImgs[jokerType]);
        jokerText.setText(decs[jokerType]);
        jokerText.startAnimation(rightToCenter);
    }

    public void reset() {
        bonusCounter = 0;
    }

    /**
     * Fills the icon slots in order: after reset(), three calls fill bonus1, bonus2 and bonus3. A
     * fourth call before reset() would index slot 3 of a three-slot array.
     */
    public void showJoker(int joker) {
        jokerIMGS.setVisibility(View.VISIBLE);
        bonuses[bonusCounter].setImageResource(decsImgs[joker]);
        bonusCounter++;
    }

    public void hideJokerText() {
        jokerText.startAnimation(centerToRight);
    }

    /**
     * Empties the icons with resource id 0 and hides both panels, but leaves bonusCounter
     * unchanged; reset() has to be called separately before slots are filled from the first one
     * again.
     */
    public void closeInfos() {
        bonuses[0].setImageResource(0);
        bonuses[1].setImageResource(0);
        bonuses[2].setImageResource(0);
        jokerInfoLayout.setVisibility(View.INVISIBLE);
        jokerIMGS.setVisibility(View.INVISIBLE);
    }

    public void showJokerImg(int jokerType, String desc, int color,
                             Runnable endRunnable) {
        int textDuration = 0;
        jokerImgDesc.setText("");
        // Earlier sequences all draw into the same img view. Each one is stopped and its end
        // callback is removed, so a replaced animation neither keeps drawing nor fires its old
        // callback.
        if (bombAnimation != null) {
            bombAnimation.setEndRunnable(null);
            bombAnimation.stop();
        }
        if (clockAnimation != null) {
            clockAnimation.setEndRunnable(null);
            clockAnimation.stop();
        }
        if (starAnimation != null) {
            starAnimation.setEndRunnable(null);
            starAnimation.stop();
        }

        img.setVisibility(View.VISIBLE);

        if(jokerType == GameCard.BOMP){
            bombAnimation = new FrameSequenceAnimationForMS(img,
                    App.ANIMATION_BOMP_SELECTED, 150);
            if (endRunnable != null)
                bombAnimation.setEndRunnable(endRunnable);
            // Caption time is frame count times the 150 ms frame interval. For example, 8 frames
            // give 1200 ms, so the caption lasts as long as the animation.
            textDuration = App.ANIMATION_BOMP_SELECTED.length * 150;
            bombAnimation.setInfinitive(false);
            bombAnimation.start();
            jokerImgDesc.setText(desc);
            jokerImgDesc.setTextColor(color);
        }else if(jokerType == GameCard.CLOCK){
            clockAnimation = new FrameSequenceAnimationForMS(img,
                    App.ANIMATION_CLOCK_ANIMATION, 150);
            if (endRunnable != null)
                clockAnimation.setEndRunnable(endRunnable);
            clockAnimation.setInfinitive(false);
            clockAnimation.start();
            jokerImgDesc.setText(desc);
            jokerImgDesc.setTextColor(color);
            textDuration = App.ANIMATION_CLOCK_ANIMATION.length * 150;
        }else if(jokerType == GameCard.STAR) {
            starAnimation = new FrameSequenceAnimationForMS(img,
                    App.ANIMATION_STAR, 150);
            if (endRunnable != null)
                starAnimation.setEndRunnable(endRunnable);

            starAnimation.setInfinitive(false);
            starAnimation.start();
            jokerImgDesc.setText(desc);
            jokerImgDesc.setTextColor(color);
            textDuration = App.ANIMATION_STAR.length * 150;
        }else if(jokerType == 555) {
            img.setImageResource(R.drawable.bonus_level_text);
            growthAndSmallAffect.setAnimationListener(setImgAnimationListener());
            img.startAnimation(growthAndSmallAffect);
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                jokerImgDesc.setText("");

            }
        };

        // A one-shot Task receives textDuration and clears the caption, so the text disappears in
        // step with the animation.
        Task timer = new Task(runnable, 0, textDuration);
        timer.execute1Time();
    }

    public void hideJokerImg() {
    }

    /**
     * Uses the same enter and exit animations as the about screen.
     */
    public void show() {
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_bottom_to_enter,
                R.anim.fragment_slide_top_to_bottom);
        ft.show(this);
        ft.commit();
    }

    public void hide() {
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit);
        ft.hide(this);
        ft.commit();
    }

    private Animation.AnimationListener setAnimationListener() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                jokerInfoLayout.setVisibility(View.INVISIBLE);

            }
        };

        return listener;

    }

    private Animation.AnimationListener setImgAnimationListener() {

        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the zoom ends, hides the image, loads the bonus cards and calls
                // cardsMng(0). It then schedules cardsMng(1) through a one-shot Task given 2500.
                img.setVisibility(View.INVISIBLE);
                gameFragment.loadBonusCards();
                gameFragment.cardsMng(0);

                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        gameFragment.cardsMng(1);

                    }
                };

                Task timer = new Task(runnable, 0, 2500);
                timer.execute1Time();

            }
        };

        return listener;
    }

    /**
     * Type 0 shows the image imgRes, and any other type shows contentText. Both views are hidden
     * first, so only one of them is visible. A one-shot Task given 2500 then hides the whole
     * layer.
     */
    public void showImg(int type, int imgRes, String contentText) {
        imgLayout.setVisibility(View.VISIBLE);
        matchedImg.setVisibility(View.INVISIBLE);
        content.setVisibility(View.INVISIBLE);
        if (type == 0) {
            matchedImg.setImageResource(imgRes);
            matchedImg.setVisibility(View.VISIBLE);
        } else {
            // String concatenation turns a null contentText into the text "null" instead of
            // throwing.
            content.setText("" + contentText);
            // getDimension returns pixels, so the unit is given as pixels to avoid scaling the
            // size a second time.
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getBaseContext()
                    .getResources().getDimension(R.dimen.duck_and_ladybug_text_size));

            content.setVisibility(View.VISIBLE);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                imgLayout.setVisibility(View.INVISIBLE);

            }
        };
        Task timer = new Task(runnable, 0, 2500);
        timer.execute1Time();
    }

}
