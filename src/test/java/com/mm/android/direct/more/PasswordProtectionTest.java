/*
 * Robolectric test of turning the app password on, changing it and turning it off from
 * PasswordSettingActivity. Each step starts a screen for a result. newPassword fills in and
 * submits PasswordConfirmActivity, and verify checks DialogActivity with a wrong password and then
 * the right one. answer returns each result to the setting screen, whose switch state and
 * dss_password preferences show the outcome.
 */
package com.mm.android.direct.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordProtectionTest {

    /**
     * The settings screen under test; the helpers read its started intents and deliver results to
     * it.
     */
    private PasswordSettingActivity setting;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE);
    }

    /** Runs the screen the setting screen started and hands its result back. */
    private void answer(Activity screen) {
        // Takes the setting screen's next start for result and hands it the screen's result code
        // and data, as on return. newPassword and verify only peek at that intent, so this is
        // where it leaves the queue.
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }

    private PasswordConfirmActivity newPassword(String first, String second) {
        // Peeked, so answer later takes this same intent.
        Intent intent = shadowOf(setting).peekNextStartedActivityForResult().intent;
        assertEquals(PasswordConfirmActivity.class.getName(), intent.getComponent().getClassName());
        PasswordConfirmActivity confirm = Robolectric.buildActivity(PasswordConfirmActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.new_password_edit)).setText(first);
        ((EditText) confirm.findViewById(R.id.password_confirm_edit)).setText(second);
        confirm.findViewById(R.id.password_confirm).performClick();
        return confirm;
    }

    /** DialogActivity asks for the stored password: a wrong one stays, the right one passes. */
    private void verify(String wrong, String right, int method) {
        Intent intent = shadowOf(setting).peekNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra("type", 0));
        // method tells the dialog why it asks: 103 when changing the password and 102 when turning
        // it off, as the calls below use.
        assertEquals(method, intent.getIntExtra("method", 0));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        EditText edit = dialog.findViewById(R.id.enter_password_edit);
        edit.setText(wrong);
        dialog.findViewById(R.id.group_confirm).performClick();
        assertFalse(dialog.isFinishing());
        assertEquals("Wrong password.", edit.getError().toString());
        edit.setText(right);
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        answer(dialog);
    }

    @Test
    public void turnOnChangeAndTurnOff() {
        setting = Robolectric.setupActivity(PasswordSettingActivity.class);
        View arrow = setting.findViewById(R.id.device_arrow);
        View modify = setting.findViewById(R.id.pwd_modify_layout);
        assertFalse(arrow.isSelected());
        assertEquals(View.GONE, modify.getVisibility());

        // On: a new password, typed twice; a mismatch and a short one are refused.
        arrow.performClick();
        // Entries that differ are refused and the screen stays open.
        assertFalse(newPassword("secret1", "secret2").isFinishing());
        assertEquals("The two passwords differ.", ShadowToast.getTextOfLatestToast());
        // Three characters fall below the 6 to 16 range.
        assertFalse(newPassword("abc", "abc").isFinishing());
        assertEquals("The password must be 6 to 16 characters long.", ShadowToast.getTextOfLatestToast());
        PasswordConfirmActivity confirm = newPassword("secret1", "secret1");
        assertTrue(confirm.isFinishing());
        // The password is not stored as plain text.
        assertNotEquals("secret1", prefs().getString("password", null));
        // The result turns the switch on, shows the change row and stores isOpen=1.
        answer(confirm);
        assertTrue(arrow.isSelected());
        assertEquals(View.VISIBLE, modify.getVisibility());
        assertEquals(1, prefs().getInt("isOpen", 0));

        // Change: the old password first, then a new one.
        modify.performClick();
        verify("secret2", "secret1", 103);
        // The eight-character new password is typed twice and its result returned; the switch
        // stays on.
        answer(newPassword("secret22", "secret22"));
        assertTrue(arrow.isSelected());

        // Off: only the new password passes.
        arrow.performClick();
        // The old password, secret1, no longer passes.
        verify("secret1", "secret22", 102);
        assertFalse(arrow.isSelected());
        assertEquals(0, prefs().getInt("isOpen", 1));
        // Turning protection off removes the stored password and sets LocalPwd to an empty string.
        assertNull(prefs().getString("password", null));
        assertEquals("", prefs().getString("LocalPwd", null));
    }
}
