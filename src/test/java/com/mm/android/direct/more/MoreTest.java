/*
 * Robolectric tests for the More menu, run both as MoreActivity and as MoreFragment inside
 * BaseActivity. Each entry is clicked on the shared more screen, the started intent is read from
 * Robolectric's queue, and the target screen is built from it. The password reset test feeds a
 * generated QR frame to CaptureActivity, returns its result to more, and waits for a toast
 * answering from a local reset server stub. The default locale chooses the help pages and is
 * restored after each test.
 */
package com.mm.android.direct.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.cloud.account.reset.ResetPasswordTask;
import com.mm.cloud.account.reset.ResetServerStub;
import com.mm.device.DeviceDatabase;
import com.mm.device.DevicePolicy;
import com.mm.device.DeviceStrategyDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Captured when the test instance is made, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The screen whose entries are clicked: MoreActivity in one test, and BaseActivity hosting
     * MoreFragment in the other.
     */
    private Activity more;

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Clicks the entry and runs the screen it starts, from the intent it was given. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        more.findViewById(entry).performClick();
        // Prefers a start for result over a plain one. Both are peeked, not taken, so the intent
        // stays queued and the next open would find it again; callers drain it with
        // getNextStartedActivityForResult between entries.
        Intent intent = shadowOf(more).peekNextStartedActivityForResult() != null
                ? shadowOf(more).peekNextStartedActivityForResult().intent : shadowOf(more).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_center)).getText().toString();
    }

    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.myWebView)).getLastLoadedUrl();
    }

    /** Shows the code to the camera: one 640x480 preview frame whose luminance plane holds it. */
    private static void scan(CaptureActivity capture, String code) throws Exception {
        // Encodes the code as a QR matrix the size of the frame, so each matrix cell maps to one
        // pixel.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 640, 480);
        // A YUV 4:2:0 frame: 640*480 = 307200 luminance bytes, then 153600 chroma bytes left at
        // zero. Dark modules become 0 and light ones 255.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The activity's private camera field is read by reflection, so the frame reaches its
        // preview callback as if the camera had delivered it.
        Field camera = CaptureActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(capture)).invokePreviewCallback(frame);
    }

    /** Scans the code for a reset and waits for the answer of the reset server. */
    private String reset(String code) throws Exception {
        more.findViewById(R.id.more_reset_pwd).performClick();
        // The scan is started for a result, with type "resetPwd".
        Intent intent = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals("resetPwd", intent.getStringExtra("type"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        scan(capture, code);
        // Decoding any code finishes the capture screen, even text that is not a reset code.
        assertTrue(capture.isFinishing());
        // Clears earlier toasts so the loop waits for this reset's answer.
        ShadowToast.reset();
        shadowOf(more).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Polls up to 200 times at 50 ms, 10 s in all, idling the main looper so a toast posted
        // from a worker gets shown. The method returns null if no toast came.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void moreEntries() throws Exception {
        // The strategy table must exist before policies are saved.
        DeviceDatabase.getInstance().setContext(RuntimeEnvironment.getApplication());
        DeviceDatabase.getInstance().openDatabase();
        DeviceDatabase.getInstance().createTables(RuntimeEnvironment.getApplication(), DeviceDatabase.DeviceType.PHONE);
        DeviceStrategyDao.getInstance().saveStrategy("SN1", 1);
        DeviceStrategyDao.getInstance().saveStrategy("SN2", 3);
        // Port 0 lets the stub take any free port; its address reaches the reset task through a
        // system property.
        ResetServerStub server = ResetServerStub.start(0);
        System.setProperty(ResetPasswordTask.SERVER_SETTING, server.getAddress());
        // The German locale picks the German help page below.
        Locale.setDefault(Locale.GERMANY);
        try {
            more = Robolectric.setupActivity(MoreActivity.class);
            // Confirming the clear-country dialog must set each stored policy to 2 and keep both
            // rows.
            more.findViewById(R.id.more_clear_country).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (DevicePolicy policy : DeviceStrategyDao.getInstance().loadStrategies()) {
                assertEquals(2, policy.getPolicy());
            }
            assertEquals(2, DeviceStrategyDao.getInstance().loadStrategies().size());

            assertEquals("The password reset was requested.", reset("4L0A1B2C3D:123456"));
            // Text without the reset code form is reported as a failure.
            assertEquals("The password reset failed(invalid reset code)", reset("not a reset code"));

            HelpListActivity help = open(R.id.more_help, HelpListActivity.class);
            assertEquals("Help", title(help));
            assertEquals("file:///android_asset/help_easyview/help_Honview_de.html", page(help));
            // Under the Chinese locale, help falls back to the English page. The previous help
            // start is drained first so open finds the new one.
            Locale.setDefault(Locale.CHINA);
            shadowOf(more).getNextStartedActivityForResult();
            assertEquals("file:///android_asset/help_easyview/help_Honview_en.html", page(open(R.id.more_help, HelpListActivity.class)));
            shadowOf(more).getNextStartedActivityForResult();

            AboutActivity about = open(R.id.more_about, AboutActivity.class);
            assertEquals("HonViewTouch", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
            assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
            shadowOf(more).getNextStartedActivityForResult();

            CommonWebViewActivity feedback = open(R.id.more_feedback, CommonWebViewActivity.class);
            assertEquals("Feedback", title(feedback));
            // Feedback passes lang=cn, taken from the locale that is still set to China.
            assertTrue(page(feedback).endsWith("feedback.jsp?lang=cn"));
        } finally {
            server.stop();
            DeviceDatabase.getInstance().closeDatabase();
        }
    }

    @Test
    public void moreFragmentInItsHost() {
        // The Japanese locale picks the ja help page.
        Locale.setDefault(Locale.JAPAN);
        more = Robolectric.setupActivity(BaseActivity.class);
        MoreFragment fragment = new MoreFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the clicks.
        more.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Help opens the bundled page of the phone's language in WebViewActivity.
        assertEquals("file:///android_asset/help_easyview/help_Honview_ja.html",
                page(open(R.id.more_help, WebViewActivity.class)));
        more.findViewById(R.id.more_password_config).performClick();
        assertEquals(PasswordSettingActivity.class.getName(),
                shadowOf(more).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The title's left image removes the fragment from its host once posted work runs.
        more.findViewById(R.id.title_left_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }
}
