/*
 * Robolectric tests for the motion-detect schedule screens, the password dialog that guards them
 * and the delay slider. Each screen gets the same 42-entry "time" list from schedule(): seven days
 * of six periods, each stored at index day * 6 + period. Screens started for result are caught
 * with answer, which fills a one-slot array that back then uses to hand the callee's result to the
 * caller. Clicks and dialog confirms idle the main looper, so posted work has run before the
 * assertions read the views.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.HonViewTouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetectScreensTest
{
    // day 1 (Mon): 08:00-11:59 on, 13:00-15:59 off; day 3 (Wed): 18:00-21:59 on; all else off
    private static ArrayList<String> schedule()
    {
        ArrayList<String> times = new ArrayList<String>();
        for (int i = 0; i < 42; i++)
        {
            // The leading digit is the on flag. A default entry is off and spans the whole day.
            times.add("0 00:00:00-23:59:59");
        }
        // Index 6 is day 1, period 0, and index 20 is day 3, period 2.
        times.set(6, "1 08:00:00-11:59:59");
        times.set(7, "0 13:00:00-15:59:59");
        times.set(20, "1 18:00:00-21:59:59");
        return times;
    }
    
    private static Intent intent(Class<?> cls)
    {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putStringArrayListExtra("time", schedule());
    }
    
    private static <T extends Activity> T start(Class<T> cls, Intent intent)
    {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
    
    private static void click(Activity a, int id)
    {
        a.findViewById(id).performClick();
        // Idles the looper so work the click posted has finished before the caller looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    private static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
    
    /** Starts the screen the caller asked for with its request intent. */
    private static <T extends Activity> T answer(Activity caller, Class<T> cls, IntentForResult[] request)
    {
        // The array is an out parameter, so the caller keeps the request for the later call to
        // back.
        request[0] = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request[0].intent.getComponent().getClassName());
        return start(cls, request[0].intent);
    }
    
    private static void back(Activity caller, Activity callee, IntentForResult request)
    {
        assertTrue(callee.isFinishing());
        // Feeds the callee's result code and data into the caller's onActivityResult, which
        // Robolectric does not do by itself.
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
    
    private static void confirm(String current, String newPwd, String confirmPwd)
    {
        // Acts on the dialog opened most recently, so a click that opens the dialog must come
        // first.
        PasswordDialog d = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pwd_current_edit)).setText(current);
        ((EditText) d.findViewById(R.id.pwd_new_edit)).setText(newPwd);
        ((EditText) d.findViewById(R.id.pwd_confirm_edit)).setText(confirmPwd);
        d.findViewById(R.id.pwd_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showDrawsEnabledPeriodsOnly()
    {
        DetectShowActivity show = start(DetectShowActivity.class, intent(DetectShowActivity.class));
        View view = show.findViewById(R.id.detect_view);
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        // The probes assume a layout of one label column of width/8, then 24 hours across the rest
        // and 7 day rows. With width 800, probe {10, 1} lands at x = 100 + 700 * 10 / 24 ≈ 391 and
        // y = row * 1.5.
        float labelWidth = view.getWidth() / 8f;
        float row = view.getHeight() / 7f;
        // The probes are Mon 10:00 (on), Mon 14:00 (off period), Wed 20:00 (on), Wed 10:00
        // (outside any period) and Sun 10:00 (background).
        int[][] probes = { {10, 1}, {14, 1}, {20, 3}, {10, 3}, {10, 0} };
        int[] px = new int[probes.length];
        for (int i = 0; i < probes.length; i++)
        {
            px[i] = bmp.getPixel((int) (labelWidth + (view.getWidth() - labelWidth) * probes[i][0] / 24), (int) (row * (probes[i][1] + 0.5f)));
        }
        // Only enabled periods are drawn: the off Monday period and Wednesday's gaps match the
        // Sunday background, and both enabled periods share one colour.
        assertNotEquals(px[0], px[4]);
        assertEquals(px[4], px[1]);
        assertEquals(px[0], px[2]);
        assertEquals(px[4], px[3]);
    }
    
    @Test
    public void settingEditsCopiesAndSavesSchedule()
    {
        DetectSettingActivity set = start(DetectSettingActivity.class, intent(DetectSettingActivity.class));
        // The password-change row stays hidden unless the screen is opened with isFromAlarmLocal
        // (see modifyAsksForLocalPassword).
        assertEquals(View.GONE, set.findViewById(R.id.modify_layout).getVisibility());
        IntentForResult[] req = new IntentForResult[1];
        
        click(set, R.id.detect_date_layout);
        WeekdayChooseActivity day = answer(set, WeekdayChooseActivity.class, req);
        shadowOf((ListView) day.findViewById(R.id.weekday_list)).performItemClick(1);
        back(set, day, req[0]);
        // List item 1 is Monday. The first time label shows period 0 without its flag digit.
        assertEquals("Mon", text(set, R.id.detect_date));
        assertEquals("08:00:00-11:59:59", text(set, R.id.detect_time1));
        
        click(set, R.id.detect_time2_layout);
        DateSettingActivity date = answer(set, DateSettingActivity.class, req);
        TimePicker start = (TimePicker) date.findViewById(R.id.timePicker);
        TimePicker end = (TimePicker) date.findViewById(R.id.timePicker2);
        // The end picker starts from period 1's stored end, 15:59.
        assertEquals(15, (int) end.getCurrentHour());
        start.setCurrentHour(18);
        start.setCurrentMinute(0);
        end.setCurrentHour(8);
        click(date, R.id.date_ok);
        assertFalse(date.isFinishing());
        // An end of 08:00 before a start of 18:00 is rejected with a toast, and the screen stays
        // open.
        assertEquals(date.getString(R.string.pb_time_restrict), ShadowToast.getTextOfLatestToast());
        end.setCurrentHour(19);
        end.setCurrentMinute(30);
        click(date, R.id.date_ok);
        back(set, date, req[0]);
        // The start is saved with :00 seconds and the end with :59, so 19:30 becomes 19:30:59.
        assertEquals("18:00:00-19:30:59", text(set, R.id.detect_time2));
        
        // Unchecking period 0 turns it off. The saved list shows flag 0 for 08:00-11:59.
        click(set, R.id.detect_time1_check);
        click(set, R.id.detect_copy_layout);
        WeekdayChooseActivity copy = answer(set, WeekdayChooseActivity.class, req);
        ListView days = (ListView) copy.findViewById(R.id.weekday_list);
        shadowOf(days).performItemClick(3);
        shadowOf(days).performItemClick(4);
        click(copy, R.id.title_right_image);
        back(set, copy, req[0]);
        // The copy label lists the current day first, then the chosen days, each followed by a
        // space.
        assertEquals("Mon Wed Thu ", text(set, R.id.detect_copy));
        
        click(set, R.id.title_right_image);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        ArrayList<String> expected = schedule();
        for (int d : new int[] {1, 3, 4})
        {
            for (int i = 0; i < 6; i++)
            {
                // Monday's six periods are copied over Wednesday and Thursday. This drops
                // Wednesday's own 18:00-21:59 period, and the time edit leaves period 1 switched
                // on.
                expected.set(d * 6 + i, i == 0 ? "0 08:00:00-11:59:59" : i == 1 ? "1 18:00:00-19:30:59" : "0 00:00:00-23:59:59");
            }
        }
        assertEquals(expected, shadowOf(set).getResultIntent().getStringArrayListExtra("time"));
        
        // choosing a day drops the copy targets along with their label: Sun is not copied to Wed
        set = start(DetectSettingActivity.class, intent(DetectSettingActivity.class));
        click(set, R.id.detect_copy_layout);
        copy = answer(set, WeekdayChooseActivity.class, req);
        shadowOf((ListView) copy.findViewById(R.id.weekday_list)).performItemClick(3);
        click(copy, R.id.title_right_image);
        back(set, copy, req[0]);
        click(set, R.id.detect_date_layout);
        day = answer(set, WeekdayChooseActivity.class, req);
        shadowOf((ListView) day.findViewById(R.id.weekday_list)).performItemClick(0);
        back(set, day, req[0]);
        // The screen opens on day 0. Choosing it again clears the Wednesday copy target, so the
        // save below returns the schedule unchanged.
        assertEquals("", text(set, R.id.detect_copy));
        click(set, R.id.title_right_image);
        assertEquals(schedule(), shadowOf(set).getResultIntent().getStringArrayListExtra("time"));
    }
    
    @Test
    public void modifyAsksForLocalPassword()
    {
        // isOpen = 1 in the dss_password preferences turns on the local password check.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit().putInt("isOpen", 1).commit();
        DetectShowActivity show = start(DetectShowActivity.class, intent(DetectShowActivity.class).putExtra("isFromAlarmLocal", true));
        click(show, R.id.title_right_image);
        // With no password yet, the current field is left empty. Mismatched new and confirm values
        // start nothing.
        confirm("", "abc123", "abc999");
        assertNull(shadowOf(show).getNextStartedActivityForResult());
        confirm("", "abc123", "abc123");
        
        IntentForResult[] req = new IntentForResult[1];
        DetectSettingActivity set = answer(show, DetectSettingActivity.class, req);
        assertEquals(View.VISIBLE, set.findViewById(R.id.modify_layout).getVisibility());
        // The stored value is kept only to prove that the failed changes below do not overwrite
        // it.
        String stored = set.getSharedPreferences("dss_password", Context.MODE_PRIVATE).getString("LocalPwd", null);
        click(set, R.id.modify_layout);
        confirm("abc000", "xyz789", "xyz789");
        // A wrong current password gives the login error toast.
        assertEquals(set.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
        confirm("abc123", "xyz789", "xyz788");
        assertEquals(set.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation leaves the stored password as it was.
        assertEquals(stored, set.getSharedPreferences("dss_password", Context.MODE_PRIVATE).getString("LocalPwd", null));
        confirm("abc123", "xyz789", "xyz789");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(set, R.id.title_right_image);
        back(show, set, req[0]);
        
        click(show, R.id.title_right_image);
        // After the change, the old password no longer opens the settings, but the new one does.
        confirm("abc123", "", "");
        assertNull(shadowOf(show).getNextStartedActivityForResult());
        confirm("xyz789", "", "");
        answer(show, DetectSettingActivity.class, req);
    }
    
    @Test
    public void delayReturnsChosenValueOnBack()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelaySettingActivity.class)
                .putExtra("min", 5).putExtra("max", 60).putExtra("delay", 20).putExtra("configTitle", "Delay");
        DelaySettingActivity delay = start(DelaySettingActivity.class, intent);
        // The slider starts at the given delay of 20.
        assertEquals("20", text(delay, R.id.progress));
        SeekBar seek = (SeekBar) delay.findViewById(R.id.seek);
        seek.setProgress(99);
        // Progress 99 shows the maximum 60, so values past the range are capped.
        assertEquals("60", text(delay, R.id.progress));
        seek.setProgress(40);
        delay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(delay).getResultCode());
        // Progress 40 gives 45, which is the minimum 5 plus 40. The value goes back in "delay"
        // when Back is pressed.
        assertEquals(45, shadowOf(delay).getResultIntent().getIntExtra("delay", 0));
    }
}
