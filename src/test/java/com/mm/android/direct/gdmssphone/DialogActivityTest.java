/*
 * Robolectric tests for the naming dialog screen. Its "type" extra picks the mode: alarm output
 * channel, emap, preset point, new group or group rename. open builds the screen with the given
 * extras and keeps it in a field, and confirm types a name into it, presses confirm and reports
 * either the error shown or a closed dialog. The device database is opened before each test and
 * closed afterwards, and the tests put rows in it to trigger duplicate-name checks.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.device.AlarmChannelDao;
import com.mm.device.DeviceDatabase;
import com.mm.device.GroupDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /**
     * The screen opened last. confirm works on it, so open must come first.
     */
    private DialogActivity dialog;

    @Before
    public void openStore() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceDatabase.getInstance().setContext(app);
        DeviceDatabase.getInstance().openDatabase();
        DeviceDatabase.getInstance().createTables(app, DeviceDatabase.DeviceType.PHONE);
    }

    @After
    public void closeStore() {
        DeviceDatabase.getInstance().closeDatabase();
    }

    private DialogActivity open(int type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("type", type);
        // Extras are name/value pairs. Integer values go in as int extras and every other value is
        // cast to String, so any other type throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        return dialog;
    }

    /** Types the name and confirms; returns the error shown, or null when the dialog closed. */
    private String confirm(String name) {
        EditText edit = dialog.findViewById(R.id.groupname_edit);
        // Clears any earlier error so the text read below comes from this press only.
        edit.setError(null);
        edit.setText(name);
        dialog.findViewById(R.id.group_confirm).performClick();
        // Advances the main looper by 300 ms so work the click posted, including delayed work, has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (dialog.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            return null;
        }
        return edit.getError().toString();
    }

    @Test
    public void renameAlarmOutputChannel() {
        AlarmChannelDao.getInstance().createChannels(5, 2, "Alarm out");
        open(2, "deviceId", 5, "channel_id", 1);
        // A blank name counts as empty.
        assertEquals("The name is empty.", confirm(" "));
        assertEquals("The name holds characters that are not allowed.", confirm("door#1"));
        assertEquals("The name is already in use.", confirm("Alarm out 2"));
        assertNull(confirm("Gate"));
        // After the rename, the name Gate is taken for device 5.
        assertFalse(AlarmChannelDao.getInstance().isChannelNameUnused(5, "Gate"));
    }

    @Test
    public void nameEmapAndPresetPoint() {
        ContentValues row = new ContentValues();
        row.put("name", "Floor 1");
        // A raw emap row named "Floor 1" is enough to make that name a duplicate.
        DeviceDatabase.getInstance().getDatabase().insert("emap", null, row);
        open(3, "name", "Floor 2");
        ((EditText) dialog.findViewById(R.id.groupname_edit)).setText("Floor*3");
        // The field filters as the user types: '*' is refused with a toast and stripped, leaving
        // "Floor3".
        assertEquals("Special characters are not allowed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Floor3", ((EditText) dialog.findViewById(R.id.groupname_edit)).getText().toString());
        assertEquals("The name is empty.", confirm(""));
        assertEquals("The name is already in use.", confirm("Floor 1"));
        assertNull(confirm("Floor 2"));
        assertEquals("Floor 2", shadowOf(dialog).getResultIntent().getStringExtra("emapName"));

        String range = "Enter a preset number from 1 to 127.";
        open(4);
        // Values outside 1 to 127, and text that is not a number, all give the same range message.
        assertEquals(range, confirm("0"));
        assertEquals(range, confirm("128"));
        assertEquals(range, confirm("x"));
        assertNull(confirm("127"));
        assertEquals(127, shadowOf(dialog).getResultIntent().getIntExtra("point", 0));
    }

    @Test
    public void createAndRenameGroup() {
        ContentValues row = new ContentValues();
        row.put("devicename", "NVR");
        // The device's row id is reused as the channel's "did". The same ContentValues carries it
        // over once devicename is removed.
        row.put("did", (int) DeviceDatabase.getInstance().getDatabase().insert("devices", null, row));
        row.remove("devicename");
        row.put("name", "Cam 1");
        int channel = (int) DeviceDatabase.getInstance().getDatabase().insert("channels", null, row);
        open(5, "groupName", "", "channel_id", channel);
        assertEquals("The name is empty.", confirm(""));
        assertNull(confirm("Yard"));
        assertEquals("Yard", shadowOf(dialog).getResultIntent().getStringExtra("groupName"));
        assertNotNull(GroupDao.getInstance().findByName("Yard"));
        // The new group maps the channel id to "device name - channel name".
        assertEquals("{" + channel + "=NVR - Cam 1}", GroupDao.getInstance().findByName("Yard").getChannelMap().toString());

        // A group can also be created without a channel.
        open(5, "groupName", "");
        assertNull(confirm("Hall"));
        open(6, "groupName", "Yard");
        assertEquals("The name is already in use.", confirm("Hall"));
        assertNull(confirm("Garden"));
        assertNull(GroupDao.getInstance().findByName("Yard"));
        assertNotNull(GroupDao.getInstance().findByName("Garden"));
        // Renaming frees the old name Yard for reuse.
        assertTrue(GroupDao.getInstance().isNameAvailable("Yard"));
    }
}
