/*
 * Checks the first-run slides in StepActivity. There are four pages with one dot each. The last
 * page turns Next into Start and hides Skip. Start and Skip both finish the screen and open
 * SplashActivity. Once the slides have been skipped, a later StepActivity in the same test
 * finishes straight away and opens the splash.
 */
package com.lannevia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannevia.vpn.AppTestBase;
import com.lannevia.vpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnboardingTest extends AppTestBase {

    private void assertOpensSplash(StepActivity step) {
        assertTrue(step.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchPagesThroughFourSlidesAndStartOpensSplash() {
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        assertFalse(step.isFinishing());
        assertEquals(4, ((LinearLayout) step.findViewById(R.id.layoutDots)).getChildCount());
        Button next = step.findViewById(R.id.btn_next);
        // Three clicks move from the first page to the fourth, where the button is expected to
        // read Start.
        for (int page = 1; page < 4; page++) {
            next.performClick();
        }
        assertEquals("Start", next.getText().toString());
        assertEquals(View.GONE, step.findViewById(R.id.btn_skip).getVisibility());

        next.performClick();
        assertOpensSplash(step);
    }

    @Test
    public void skipOpensSplashAndLaterLaunchesGoStraightThere() {
        StepActivity first = Robolectric.buildActivity(StepActivity.class).setup().get();
        first.findViewById(R.id.btn_skip).performClick();
        assertOpensSplash(first);

        // This second launch sees the state the skip left behind, so it goes to the splash without
        // showing slides.
        assertOpensSplash(Robolectric.buildActivity(StepActivity.class).setup().get());
    }
}
