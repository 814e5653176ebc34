/*
 * Robolectric tests of consent and preference screens. They cover the privacy page in its own
 * activity and inside WebViewActivity, both of which write one consent flag, and the user
 * experience switch, which must persist across instances.
 */
package com.mm.android.direct.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Consent is stored as privacy in the page_state preferences; a missing key counts as not
     * accepted.
     */
    private static boolean privacyAccepted() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("page_state", Context.MODE_PRIVATE)
                .getBoolean("privacy", false);
    }

    @Test
    public void privacyPolicyAcceptAndDecline() {
        // Decline answers RESULT_OK and records nothing; accept records consent and answers CANCELED.
        Activity decline = Robolectric.setupActivity(PrivacyWebViewActivity.class);
        assertEquals("file:///android_asset/privacy/Privacy_Policy_Data_Protection_Guideline.htm",
                shadowOf((android.webkit.WebView) decline.findViewById(R.id.wbview)).getLastLoadedUrl());
        decline.findViewById(R.id.cancel).performClick();
        assertTrue(decline.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(decline).getResultCode());
        assertFalse(privacyAccepted());

        Activity accept = Robolectric.setupActivity(PrivacyWebViewActivity.class);
        accept.findViewById(R.id.confirm).performClick();
        assertTrue(accept.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(accept).getResultCode());
        assertTrue(privacyAccepted());
    }

    @Test
    public void webViewPrivacyMode() {
        // The title arrives as a string resource id, and type "privacy" shows the accept bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "file:///android_asset/privacy/Privacy_Policy_Data_Protection_Guideline.htm")
                .putExtra("title_center", R.string.fun_help)
                .putExtra("type", "privacy");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        // Accepting here records the same consent flag as PrivacyWebViewActivity.
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(page.isFinishing());
        assertTrue(privacyAccepted());

        // Without the type the accept bar stays hidden.
        intent.removeExtra("type");
        // The same intent, now without type.
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void userExperienceSwitchPersists() {
        // The check box state lives in the dss_config preferences under flurryEnable, so a new
        // instance shows what the last one left.
        ActivityController<UserExperienceActivity> first = Robolectric.buildActivity(UserExperienceActivity.class).setup();
        View check = first.get().findViewById(R.id.user_experience_checkbox);
        assertFalse(check.isSelected());
        check.performClick();
        assertTrue(check.isSelected());
        // The first instance is destroyed before the second is made, so the second's state can
        // only come from storage.
        first.pause().stop().destroy();

        UserExperienceActivity again = Robolectric.setupActivity(UserExperienceActivity.class);
        check = again.findViewById(R.id.user_experience_checkbox);
        assertTrue(check.isSelected());
        // Unchecking writes false. The read defaults to true, so a missing key would also fail the
        // check.
        check.performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("dss_config", Context.MODE_PRIVATE)
                .getBoolean("flurryEnable", true));
    }
}
