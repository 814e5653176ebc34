/*
 * Robolectric tests drive GuideActivity through its first-run path and its feature-page path. The
 * first test checks three things: Back is ignored, either the countdown or the button finishes the
 * guide, and finishing starts MainActivity and sets "isFirstIn" to false in the "start_guide"
 * preferences. The second test opens the guide with the "isCanCanle" extra and pages through three
 * images. It then checks that Back finishes the guide and leaves the first-run flag untouched.
 * Those shared preferences are the state the two tests read, and the first test clears them
 * between its two passes.
 */
package com.mm.android.direct.more.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * A missing key reads as true, so a fresh install counts as a first run until GuideActivity
     * writes the flag.
     */
    private static boolean firstIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("start_guide", Context.MODE_PRIVATE).getBoolean("isFirstIn", true);
    }

    /**
     * This is the end state both first-run paths must reach: the guide is finishing, the next
     * started activity is MainActivity, and the first-run flag is now false.
     */
    private static void assertOpensMain(GuideActivity guide) {
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(firstIn());
    }

    @Test
    public void firstRunGuideEndsByCountdownOrButton() throws InterruptedException {
        // The activity is only created at this point, so Back is tried before the guide starts and
        // before its countdown can run.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).create();
        GuideActivity guide = controller.get();
        // Back does not leave the first-run guide.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());
        controller.start().resume().visible();
        TextView time = guide.findViewById(R.id.guide_time);
        // Real sleeps plus idling the main looper let the countdown advance, for at most 300 × 100
        // ms; the loop stops as soon as the guide finishes.
        for (int i = 0; i < 300 && !guide.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The seconds count down from 04 (a slow start may skip to the end).
        assertTrue(time.getText().toString().matches("0[0-4]"));
        assertOpensMain(guide);

        // Clearing and committing synchronously makes the next activity a first run again, so the
        // button path starts from the same state as the countdown path.
        RuntimeEnvironment.getApplication().getSharedPreferences("start_guide", Context.MODE_PRIVATE).edit().clear().commit();
        guide = Robolectric.setupActivity(GuideActivity.class);
        // A click must end the guide exactly as the countdown does.
        guide.findViewById(R.id.gudie_btn).performClick();
        assertOpensMain(guide);
    }

    @Test
    public void featurePagesPageThrough() {
        // With this extra set the guide shows its feature pages, and, as the asserts below show,
        // Back then finishes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("isCanCanle", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] images = { R.drawable.newfeatures1, R.drawable.newfeatures2, R.drawable.newfeatures3 };
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager may keep neighbouring pages as children, so the visible one is found by
            // matching its left edge to the pager's scroll offset; child 0 is the fallback.
            ImageView shown = (ImageView) pager.getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown = (ImageView) pager.getChildAt(i);
                }
            }
            // The shadow drawable records the resource id it was inflated from, which identifies
            // the image on each page.
            assertEquals(images[page], shadowOf(shown.getDrawable()).getCreatedFromResId());
        }
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        // Leaving the feature pages does not touch the first-run flag.
        assertTrue(firstIn());
    }
}
