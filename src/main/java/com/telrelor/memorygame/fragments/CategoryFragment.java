/*
 * Drives a category picker screen in the menu. onCreateView inflates the layout, loads a font and
 * a bird frame animation, and wires nine category buttons and a settings button. Tapping a
 * category (unless the menu fragment is active) records its index and schedules a change of the
 * host activity's scenery and background. It then slides this fragment out and asks the level
 * fragment to show that category with its total score. show() resets the scenery, writes each
 * category's unlocked level count into nine labels and slides the fragment in. The collaborators
 * come in through setters and must be set before show() or any tap.
 */
package com.telrelor.memorygame.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelor.tools.FrameSequenceAnimationForMS;
import com.telrelor.tools.SoundEffect;
import com.telrelor.tools.Task;
import com.zalriria.android.fun4kids.kidsmemorygameplus.App;
import com.zalriria.android.fun4kids.kidsmemorygameplus.MenuActivity;
import com.zalriria.android.fun4kids.kidsmemorygameplus.R;

public class CategoryFragment extends Fragment
{
    private ImageButton transport;
    private ImageButton ladyBug;
    private ImageButton fish;
    private ImageButton duck;
    private ImageButton dog;
    private ImageButton object;
    private ImageButton birds;
    private ImageButton candy;
    private ImageButton animal;

    private ImageButton letters;
    private ImageButton color;
    private ImageButton food;
    private ImageButton objects;
    private RelativeLayout root;
    private RelativeLayout mainRoot;
    private MenuFragment menu;
    /**
     * The slots start as the null values of the fields above at construction and are filled by
     * initButtonListener. Index i pairs with buttonResources[i] and becomes the category id passed
     * to the level fragment.
     */
    private ImageButton[] buttons = new ImageButton[] { transport, ladyBug,fish,duck,dog,object,birds,candy,animal };
    /**
     * Layout ids of the nine category buttons in category order. Its length drives the loop in
     * initListeners, and buttons has nine slots, so both arrays must grow together.
     */
    private int[] buttonResources = new int[] { R.id.transportButton,
            R.id.ladyBugButton,
            R.id.fishButton,
            R.id.duckButton,
            R.id.dogButton,
            R.id.objectButton,
            R.id.birdsButton,
            R.id.candyButton,
            R.id.animalButton
    };

    private TextView objectsLevelInfo;
    private TextView foodLevelInfo;
    private TextView lettersLevelInfo;
    private TextView colorLevelInfo;

    private SoundEffect sound;
    private SettingsFragment settingsFragment;

    private LevelFragment levels;
    private Typeface tf;

    private ImageView animation;
    private FrameSequenceAnimationForMS animationHandler;
    private MenuActivity menuActivity;
    private FragmentTransaction ft;
    /**
     * Index of the most recently tapped category, 0 until a tap. Read by showLastLevel and by the
     * scenery runnable at the moment that runnable runs.
     */
    private int lastSelectedCategory = 0;
    private ImageButton settingsButton;

    public CategoryFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       View view = inflater.inflate(R.layout.fragment_category2, container, false);

        root = (RelativeLayout) view.findViewById(R.id.root);

        // The font is loaded each time the view is created and is only applied to the count labels
        // in show().
        tf = Typeface.createFromAsset(view.getContext().getAssets(),
                "font/Public Gothic Vintage.ttf");

        animation = (ImageView) view.findViewById(R.id.animation);
        animationHandler = new FrameSequenceAnimationForMS(animation, App.menuBirdAnimation, 50);
        animationHandler.setInfinitive(true);


        settingsButton = (ImageButton) view.findViewById(R.id.settingsButton);

        // Must come after root and settingsButton are looked up, because it attaches listeners to
        // both.
        initListeners(view);

        return view;
    }

    /**
     * setRoot fills mainRoot, the outer layout whose background changes, not root, which comes
     * from this fragment's own layout. show() and the tap handlers use levels, sound, menu and
     * menuActivity without null checks, apart from the menuActivity guards inside the scenery
     * runnable.
     */
    public void setSettingsFragment(SettingsFragment settingsFragment)   { this.settingsFragment = settingsFragment;   }
    public void setMenuActivity(MenuActivity menuActivity)               { this.menuActivity = menuActivity;          }
    public void setRoot(RelativeLayout root)                             { this.mainRoot = root;                      }
    public void setSound(SoundEffect sound)                              { this.sound = sound;                        }
    public void setMenu(MenuFragment menu)                               { this.menu = menu;                          }
    public void setLevels(LevelFragment levels)                          { this.levels = levels;                      }

    /**
     * Looks up the button for category id and stores it in buttons[id]; the final id is captured
     * so each listener knows its own category.
     */
    private void initButtonListener(final int id, final View view)
    {
        buttons[id] = (ImageButton) view.findViewById(buttonResources[id]);
        buttons[id].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the menu fragment reports itself active, taps are ignored entirely:
                // nothing is recorded, hidden or shown.
                if (menu.isActive())
                    return;
                lastSelectedCategory = id;
                if (mainRoot != null) {
                    // Switch the background scenery for the chosen category after a short delay
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The index wraps by the background count. With, say, 5 backgrounds, a
                            // tap on category 7 uses 7 % 5 = 2, the fish scenery. The value is
                            // read when the runnable runs, so a second tap before then makes both
                            // runs use the newer index.
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 0) {
                                // Unlike the other numbered branches, this one shows the plane
                                // group via showPlaines and does not call hidePlaine.
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hideCandy();
                                    menuActivity.showPlaines();
                                    menuActivity.hideDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 1) {
                                // Remainders 1 and 5 give the same scenery: clouds only.
                                if (menuActivity != null) {
                                    menuActivity.showClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 2) {
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.showFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 3) {
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.showDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 4) {
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.showDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 5) {
                                if (menuActivity != null) {
                                    menuActivity.showClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            }  else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 6) {
                                // Remainders 6 and 8 hide every scenery element, leaving only the
                                // background image.
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 7) {
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.showCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            } else
                            if (lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length == 8) {
                                if (menuActivity != null) {
                                    menuActivity.hideClouds();
                                    menuActivity.hideLeafs();
                                    menuActivity.hideFishes();
                                    menuActivity.hideDog();
                                    menuActivity.hidePlaine();
                                    menuActivity.hideCandy();
                                    menuActivity.hidePlaines();
                                    menuActivity.hideDucks();
                                }
                            } else {
                                // Reached only for a remainder of 9 or more, which needs more than
                                // nine backgrounds. It turns on clouds and leaves but hides
                                // nothing.
                                if (menuActivity != null) {
                                    menuActivity.showClouds();
                                    menuActivity.showLeafs();
                                }
                            }

                            // The background is set even when menuActivity is null, since only the
                            // scenery calls are guarded.
                            mainRoot.setBackgroundResource(App.CATEGORY_BACKGROUNDS[lastSelectedCategory % App.CATEGORY_BACKGROUNDS.length]);
                        }
                    };

                    // A new Task is created on every tap, so rapid taps each schedule their own
                    // switch.
                    Task timer = new Task(runnable, 0, 700);
                    timer.execute1Time();

                }
                // This fragment slides out before the level fragment is asked to show. At this
                // point id and lastSelectedCategory hold the same value, so score and display
                // refer to one category.
                hide();
                int total = levels.getTotalScoreOfCategory(id);
                levels.show(lastSelectedCategory, total);
                sound.playSound(App.BUTTON_EFFECT);
            }
        });
    }

    /**
     * Reopens the level list for the remembered category, category 0 if none was tapped yet,
     * without touching the background or scenery.
     */
    public void showLastLevel()
    {
        int total = levels.getTotalScoreOfCategory(lastSelectedCategory);
        levels.show(lastSelectedCategory, total);
        sound.playSound(App.BUTTON_EFFECT);
    }

    /**
     * Label ids in category order: in show(), the label at index i shows the unlocked level count
     * of category i.
     */
    private int[] textResources = new int[] {
            R.id.textView1, R.id.textView2,
            R.id.textView3, R.id.textView4,
            R.id.textView5, R.id.textView6,
            R.id.textView7, R.id.textView8,
            R.id.textView9, };
    private void initListeners(View view)
    {
        // Empty listener swallows clicks on the background
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sound.playSound(App.BUTTON_EFFECT);
                settingsFragment.show();
            }
        });

        // One listener per entry in buttonResources, so categories are numbered 0 to 8 in that
        // array's order.
        for (int i=0; i<buttonResources.length; i++)
        {
            initButtonListener(i, view);
        }
    }


    protected int getLastSelectedCategory()
    {
        return lastSelectedCategory;
    }

    public void show()
    {
        // Stopping first restarts the bird animation from a known state whether or not it was
        // running.
        animationHandler.stop();
        animationHandler.start();
        // Resets the shared background and scenery to the default look with clouds only, undoing
        // whatever a category tap set.
        mainRoot.setBackgroundResource(App.defaultBg);
        menuActivity.showClouds();
        menuActivity.hideLeafs();
        menuActivity.hideFishes();
        menuActivity.hideDog();
        menuActivity.hidePlaine();
        menuActivity.hideCandy();
        menuActivity.hidePlaines();
        menuActivity.hideDucks();

       for (int i =0; i<textResources.length; i++){
           // Looked up through the activity, not this fragment's view, so the fragment must be
           // attached and the activity must contain these ids. A missing id gives null and a crash
           // on the next line.
           TextView textView = (TextView) getActivity().findViewById(textResources[i]);
           textView.setTypeface(tf);
           textView.setTextColor(getActivity().getResources().getColor(R.color.category_text));
           // Each label shows that category's unlocked level count as plain decimal text.
           textView.setText(levels.getUnlockedLevelCount(i)+ "");
       }

        // A new transaction is stored in ft on each call; the bottom-slide animations apply only
        // to this show.
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                R.anim.fragment_slide_bottom_to_enter,
                R.anim.fragment_slide_top_to_bottom);
        ft.show(this);
        ft.commit();
    }

    public void hide()
    {
        animationHandler.stop();
        // Uses left-slide animations, unlike the bottom slide in show(). Stopping the animation
        // first keeps it from running while hidden.
        ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit);
        ft.hide(this);
        ft.commit();
    }
}
