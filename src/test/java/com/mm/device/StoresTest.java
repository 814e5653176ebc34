/*
 * Tests the smaller DAOs that share the device database: channels and groups, alarm output
 * channels and alarm parts, and messages, strategies, preview layout and pushes. Before each test
 * the database is opened with its PHONE tables and one device is added. Its id ties the channel,
 * alarm-channel and push rows to that device. Each test chains its calls, so later asserts depend
 * on the writes made earlier in the same test.
 */
package com.mm.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Id of the device added before each test.
     */
    private int did;

    @Before
    public void open() {
        DeviceDatabase.getInstance().setContext(RuntimeEnvironment.getApplication());
        DeviceDatabase.getInstance().openDatabase();
        DeviceDatabase.getInstance().createTables(RuntimeEnvironment.getApplication(), DeviceDatabase.DeviceType.PHONE);
        did = DeviceDaoTest.add(DeviceDaoTest.fill(new Device(), 0, "Nvr", "10.1.1.2", "x"));
    }

    @After
    public void close() {
        DeviceDatabase.getInstance().closeDatabase();
    }

    @Test
    public void channelsAndGroups() {
        ChannelDao channels = ChannelDao.getInstance();
        // Syncing three names and then two shrinks the device to two channels; the empty name
        // becomes "Channel 02", from index 1 counted from 1.
        channels.syncChannelNames(did, new String[]{"Gate", "Yard", "Hall"});
        channels.syncChannelNames(did, new String[]{"Gate", ""});
        assertEquals(Arrays.asList("Gate", "Channel 02"), channels.getPreviewChannelNames(did));
        assertEquals(2, DeviceDao.getInstance().getDeviceById(did).getChannelCount());
        // A channel not placed in a preview reports -1.
        assertEquals(-1, channels.getChannel(did, 0).getPreviewNo());

        GroupDao groups = GroupDao.getInstance();
        DeviceGroup group = new DeviceGroup();
        group.setName("Front");
        // Ids 1 and 2 resolve to the two channels and are shown as "device - channel"; 99 matches
        // no channel and is left out.
        assertTrue(groups.insertWithChannels(group, Arrays.asList(1, 2, 99)));
        assertFalse(groups.isNameAvailable("Front"));
        assertTrue(groups.isNameAvailable("Back"));
        DeviceGroup read = groups.findByName("Front");
        assertEquals("[Nvr - Gate, Nvr - Channel 02]", read.getChannelMap().values().toString());
        assertEquals(2, groups.getChannels(read).size());
        // Removing id 2 and renaming before update shows that update rewrites both the name and
        // the channel map.
        read.getChannelMap().remove(2);
        read.setName("Entry");
        groups.update(read);
        assertEquals("[1]", groups.findById(read.getId()).getChannelMap().keySet().toString());
        groups.deleteById(read.getId());
        assertTrue(groups.loadAll().isEmpty());
    }

    @Test
    public void alarmChannelsAndParts() {
        AlarmChannelDao outs = AlarmChannelDao.getInstance();
        // Channels of another device must not count towards did.
        outs.createChannels(did + 1, 2, "Other");
        outs.createChannels(did, 3, "Out");
        assertEquals(3, outs.getChannels(did).size());
        // Before the rename, index 1 holds the default name "Out 2"; renaming it to "Siren" frees
        // that name.
        assertFalse(outs.isChannelNameUnused(did, "Out 2"));
        outs.renameChannel("Siren", did, 1);
        assertTrue(outs.isChannelNameUnused(did, "Out 2"));
        assertFalse(outs.isChannelNameUnused(did, "Siren"));
        // a fourth channel is added; the stored three keep their names and take the new state
        List<AlarmChannel> saved = new ArrayList<>();
        for (int num = 0; num < 4; num++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(num);
            channel.setState(1);
            saved.add(channel);
        }
        // The stored three keep their names, the fourth gets "Out 04", and every channel takes
        // state 1.
        outs.saveChannels(did, saved, "Out");
        assertEquals(4, outs.getChannels(did).size());
        assertFalse(outs.isChannelNameUnused(did, "Siren"));
        assertFalse(outs.isChannelNameUnused(did, "Out 04"));
        assertEquals(1, outs.getChannels(did).get(0).getState());

        AlarmPartDao parts = AlarmPartDao.getInstance();
        AlarmPart door = part("P1", 1, 2);
        door.setName("Door contact");
        door.setData("CAM7");
        parts.insertPart(door);
        // A second insert for P1 adds no row: the box still has two parts, and port 1 keeps its
        // name and data.
        parts.insertPart(part("P1", 9, 2));
        parts.insertPart(part("P2", 2, 5));
        assertEquals(2, parts.getPartsByBox("BOX").size());
        // Only one of the two parts counts as active.
        assertEquals(1, parts.getActivePartsByBox("BOX").size());
        AlarmPart read = parts.getPart("BOX", 1);
        assertEquals("Door contact", read.getName());
        assertEquals("CAM7", read.getData());
        assertTrue(read.isEnabled());
        read.setState(4);
        parts.updatePart(read);
        assertEquals(4, parts.getPartBySn("P1").getState());
        // updateParts replaces the box's part set with P1 and P3; P1 keeps its stored name, and
        // P2, which is absent from the list, is removed.
        parts.updateParts(new ArrayList<>(Arrays.asList(part("P1", 3, 2), part("P3", 4, 2))));
        assertEquals("Door contact", parts.getPartMapByBox("BOX").get("P1").getName());
        assertFalse(parts.hasPart("P2", "BOX"));
        parts.deletePart("P3", "BOX");
        assertNull(parts.getPartBySn("P3"));
    }

    private static AlarmPart part(String sn, int port, int type) {
        AlarmPart p = new AlarmPart();
        p.setBoxSn("BOX");
        p.setSn(sn);
        p.setPort(port);
        p.setPartType(type);
        p.setEnabled(true);
        return p;
    }

    @Test
    public void messagesStrategiesLayoutAndPushes() {
        MessageDao messages = MessageDao.getInstance();
        for (int ch = 0; ch < 3; ch++) {
            Message m = new Message();
            m.setSn("SN1");
            m.setChannelNum(ch);
            m.setAlarmType("Motion");
            messages.insertMessage(m);
        }
        List<Message> list = messages.getMessagesBySn("SN1");
        // Messages come back newest first, so the channel 2 message inserted last is at index 0.
        assertEquals(2, list.get(0).getChannelNum());
        list.get(0).setChecked(true);
        messages.updateChecked(list.get(0));
        assertTrue(messages.getMessageById(list.get(0).getId()).isChecked());
        // Removing the oldest message (channel 0) and then channel 1 leaves one message for SN1.
        messages.deleteOldestMessage();
        messages.deleteBySnAndChannel("SN1", 1);
        assertEquals(1, messages.getMessageCountBySn("SN1"));

        DeviceStrategyDao strategies = DeviceStrategyDao.getInstance();
        strategies.saveStrategy("SN1", 1);
        // A second save for the same serial replaces the policy, so only 3 is loaded.
        strategies.saveStrategy("SN1", 3);
        DevicePolicy policy = strategies.loadStrategies().get(0);
        assertEquals(3, policy.getPolicy());
        strategies.updateStrategy(policy.getId(), 2);
        assertEquals("SN1", strategies.loadStrategies().get(0).getSerialNo());
        assertEquals(2, strategies.loadStrategies().get(0).getPolicy());

        ChannelDao.getInstance().createChannelNames(did, 2, "Cam");
        PreChannel layout = new PreChannel();
        layout.setSplit(4);
        // Channel 77 does not exist, so the stored list is "2,1", keeping the given order.
        layout.setChannelIds(Arrays.asList(2, 1, 77));
        PreChannelDao.getInstance().insert(layout);
        assertEquals("2,1", PreChannelDao.getInstance().load().getMemoryMsg());
        layout.setSplit(9);
        PreChannelDao.getInstance().update(layout);
        assertEquals(9, PreChannelDao.getInstance().load().getSplit());

        PushStore pushes = PushStore.getInstance();
        pushes.insert(push(1, "VideoMotion", 100));
        pushes.insert(push(2, "AlarmLocal", 300));
        assertEquals(2, pushes.listByDevice(did).size());
        // The type is matched on a substring, so "Local" finds the AlarmLocal push on channel 2.
        assertEquals(2, pushes.findByChannelLike(2, "Local").getChannelId());
        // Channel 2 has only an AlarmLocal push, so this exact channel-and-type lookup finds
        // nothing.
        assertNull(pushes.findByChannelAndType(2, "VideoMotion"));
        // A threshold of 200 removes the push with period 100 and keeps the one with 300.
        pushes.deleteOlderThan(200);
        assertEquals("AlarmLocal", pushes.listByDevice(did).get(0).getType());
        pushes.deleteByDevice(did);
        assertFalse(pushes.hasPushForDevice(did));
    }

    /**
     * Builds a push for the test device with the given channel, type and period.
     */
    private PushRecord push(int channel, String type, long period) {
        PushRecord r = new PushRecord();
        r.setDeviceId(did);
        r.setChannelId(channel);
        r.setType(type);
        r.setPeriod(period);
        return r;
    }
}
