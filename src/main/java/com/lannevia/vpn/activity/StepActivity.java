/*
 * Shows a four-page intro pager and then hands off to the splash screen. onCreate first asks
 * SetupChecker whether setup is complete and, if so, opens the splash screen with step value 0.
 * Otherwise it builds the pager from the slideLayouts array, which both SlidePagerAdapter and the
 * dot indicator read, so the page count and dot count come from the same length. Each page change
 * redraws the dots and, on the last page, turns the next button into a start button and hides
 * skip. Skip, or next on the last page, clears the launch-pending flag and opens the splash screen
 * with step value 1.
 */
package com.lannevia.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.ActivityAction;
import com.lannevia.vpn.helper.LocaleHelper;
import com.lannevia.vpn.helper.SetupChecker;

public class StepActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] slideLayouts;
    private Button skipButton, nextButton;
    private SetupChecker launchChecker;
    /**
     * Keeps the dots and button labels in step with the pager; with four slides, page 3 is the
     * last, so only it shows the start label and hides skip.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            addDots(page);

            if (page == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds the whole indicator on each call instead of recoloring: it drops the old views,
     * adds one white bullet per slide, then paints the bullet at currentPage in the active color.
     * currentPage must be below slideLayouts.length; the length check only covers an empty slide
     * array.
     */
    private void addDots(int currentPage) {
        dots    = new TextView[slideLayouts.length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.white));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(getResources()
                    .getColor(R.color.dot_active));
        }
    }

    /**
     * Status bar color can only be set from API 21 on, so older devices keep their default bar;
     * the system-bar flag is needed for setStatusBarColor to take effect.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * With offset 1 on page 3 this returns 4, which the next button treats as past the end.
     */
    private int nextPageIndex(int offset) {
        return (viewPager.getCurrentItem() + offset);
    }

    /**
     * Clears the launch-pending flag in SetupChecker before leaving, passes stepToSplash under the
     * STEP_TO_SPLASH key, and finishes this activity so back does not return to the intro.
     */
    private void openSplash(int stepToSplash) {
        launchChecker.setLaunchPending(false);
        Intent i = new Intent(StepActivity.this, SplashActivity.class);
        i.putExtra(ActivityAction.STEP_TO_SPLASH.getKey(), stepToSplash);
        startActivity(i);
        StepActivity.this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // wrap the context with the locale
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A completed setup sends step value 0, which differs from the 1 sent when the user leaves
        // via skip or next.
        launchChecker = new SetupChecker(this);
        if (launchChecker.isSetupComplete()) {
            openSplash(0);
            StepActivity.this.finish();
        }

        // Lets the layout draw under the status bar, which pairs with the transparent status bar
        // set by setStatusBarTransparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_step);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        // Array order is page order; adding or removing an entry changes the page count, the dot
        // count and which page counts as last, all at once.
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4
        };
        // Draws the indicator for page 0 up front, since onPageSelected only fires when the page
        // changes.
        addDots(0);

        setStatusBarTransparent();

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSplash(1);
            }
        });
        // From the last page, index 4 equals the length of four, so the intro ends instead of
        // moving on.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage = nextPageIndex(1);
                if (currentPage < slideLayouts.length) {
                    viewPager.setCurrentItem(currentPage);
                } else {
                    openSplash(1);
                }
            }
        });
    }

    /**
     * Inflates one slide per position from slideLayouts and uses the view itself as the page key,
     * which is why isViewFromObject compares by identity.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        SlidePagerAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added by hand, so the returned object is
            // the slide view itself and matches isViewFromObject.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes exactly the view that instantiateItem returned for this position.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
