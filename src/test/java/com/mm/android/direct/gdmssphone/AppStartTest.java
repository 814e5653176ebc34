/*
 * Robolectric tests that walk the app's cold start. launch builds the splash screen from the
 * package's launcher intent. next takes the last intent a screen started, checks its target class
 * and builds that screen from it. answerPrivacy plays the privacy screen and hands its result code
 * back to the splash screen. Within one test a later launch sees the answer an earlier one stored,
 * so the order of these calls matters.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.more.PrivacyWebViewActivity;
import com.mm.android.direct.more.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher intent; the cold start writes a screenshot of the screen it
 * reaches to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the screen through create, start and resume, so any screen it starts in
        // those steps is already queued on its shadow.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Starts the screen that the given one started last, and checks which screen it is. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Taking the intent removes it from the shadow's queue. If nothing was started the result
        // is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Shows the privacy policy to the splash screen and answers it with the given button, or Back for 0. */
    static void answerPrivacy(Activity splash, int button) throws Exception {
        PrivacyWebViewActivity privacy = next(splash, PrivacyWebViewActivity.class);
        if (button == 0) {
            // Resource ids are never 0, so 0 can safely mean the Back key instead of a button.
            MainActivityTest.pressBack(privacy);
        } else {
            privacy.findViewById(button).performClick();
        }
        assertTrue(privacy.isFinishing());
        // Robolectric does not deliver results by itself. The request intent is rebuilt with the
        // same target so it matches what the splash screen started for result, and the privacy
        // screen's result code is passed on with no data.
        shadowOf(splash).receiveResult(new Intent(splash, PrivacyWebViewActivity.class), shadowOf(privacy).getResultCode(), null);
    }

    @Test
    public void firstStartGoesThroughPrivacyAndGuideLaterStartsStraightToMain() throws Exception {
        Activity splash = launch();
        answerPrivacy(splash, R.id.confirm);
        GuideActivity guide = next(splash, GuideActivity.class);
        // The splash screen closes once it hands over to the guide.
        assertTrue(splash.isFinishing());
        guide.findViewById(R.id.gudie_btn).performClick();
        MainActivity main = next(guide, MainActivity.class);

        View screen = main.getWindow().getDecorView();
        // The screenshot only has real pixels because the class runs in NATIVE graphics mode.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory the test runs in.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", "app-start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The accepted policy and finished guide are remembered, so this second launch goes
        // straight to the main screen.
        next(launch(), MainActivity.class);
    }

    @Test
    public void decliningThePrivacyPolicyOrBackEndsTheApp() throws Exception {
        // Runs the decline path twice, once with the cancel button and once with Back, which
        // answerPrivacy selects with 0.
        for (int answer : new int[] {R.id.cancel, 0}) {
            Activity splash = launch();
            answerPrivacy(splash, answer);
            assertTrue(splash.isFinishing());
            // Declining finishes the splash screen without starting any other screen.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
        // asked again on the next start
        next(launch(), PrivacyWebViewActivity.class);
    }
}
