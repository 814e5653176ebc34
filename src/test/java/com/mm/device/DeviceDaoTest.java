/*
 * Tests DeviceDao against the device database, which is opened and given its PHONE tables before
 * each test and closed after it. The fill and add helpers are also used by DeviceDatabaseTest and
 * StoresTest. fill sets the common fields: port "37777", user "admin", uid "uid-" plus the name,
 * and two channels. add stores a device through addDeviceAndDeviceDetailInfo and returns the new
 * row id. The first test stores one device each of types 0, 1 and 2 with their channel,
 * door-detail and alarm-part rows, reads them back, updates one and deletes two. The second test
 * covers the existence checks and unique name generation.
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
public class DeviceDaoTest {
    private final DeviceDao dao = DeviceDao.getInstance();

    @Before
    public void open() {
        DeviceDatabase.getInstance().setContext(RuntimeEnvironment.getApplication());
        DeviceDatabase.getInstance().openDatabase();
        DeviceDatabase.getInstance().createTables(RuntimeEnvironment.getApplication(), DeviceDatabase.DeviceType.PHONE);
    }

    @After
    public void close() {
        DeviceDatabase.getInstance().closeDatabase();
    }

    static Device fill(Device d, int type, String name, String ip, String pwd) {
        d.setType(type);
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUName("admin");
        d.setPwd(pwd);
        d.setUid("uid-" + name);
        d.setChannelCount(2);
        return d;
    }

    static int add(Device d) {
        assertTrue(DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(d));
        // The "devices" sequence holds the last id assigned, so it must be read right after the
        // insert and before any other device is added.
        return DeviceDatabase.getInstance().getSequence("devices");
    }

    @Test
    public void storesListsUpdatesAndDeletesDevicesOfEachType() {
        // A non-ASCII password shows that the stored password reads back unchanged.
        int nvr = add(fill(new Device(), 0, "Nvr", "10.1.1.2", "pässwort1"));
        ChannelDao.getInstance().createChannelNames(nvr, 2, "Cam");
        // Type 1 is stored with the DeviceExtended fields alias and location, and reading it by id
        // returns a DeviceExtended.
        DeviceExtended door = (DeviceExtended) fill(new DeviceExtended(), 1, "Door", "10.1.1.3", "d00r");
        door.setAlias("Front door");
        door.setLocation("101");
        int doorId = add(door);
        // For an alarm box the ip field holds the serial "SN123", and alarm parts link to it
        // through boxSn.
        AlarmBox box = (AlarmBox) fill(new AlarmBox(), 2, "Box", "SN123", "b0x");
        int boxId = add(box);
        AlarmPart part = new AlarmPart();
        part.setBoxSn("SN123");
        part.setSn("P1");
        AlarmPartDao.getInstance().updateParts(new ArrayList<>(Arrays.asList(part)));

        assertEquals(3, dao.getDeviceCount());
        List<Device> plain = dao.getDevicesByType(0);
        assertEquals(1, plain.size());
        assertEquals("pässwort1", plain.get(0).getPwd());
        assertEquals("Nvr", dao.getDeviceByIp("10.1.1.2").getDeviceName());
        assertEquals(nvr, dao.getDeviceByUid("uid-Nvr").getId());
        // Channel index 1 is named from the prefix plus a two-digit number counted from 1, giving
        // "Cam 02".
        assertEquals("Cam 02", ChannelDao.getInstance().getChannel(nvr, 1).getName());
        // The last channel id assigned maps back to the device that owns it.
        assertEquals(nvr, dao.getDeviceByChannelId(DeviceDatabase.getInstance().getSequence("channels")).getId());
        DeviceExtended readDoor = (DeviceExtended) dao.getDeviceById(doorId);
        assertEquals("d00r", readDoor.getPwd());
        assertEquals("Front door", readDoor.getAlias());
        assertEquals("101", readDoor.getLocation());
        // The mode reads back as 1 although it was never set on the door.
        assertEquals(1, readDoor.getMode());
        AlarmBox readBox = (AlarmBox) dao.getDeviceById(boxId);
        assertEquals("SN123", readBox.getIp());
        assertEquals("P1", AlarmPartDao.getInstance().getPartsByBox(readBox.getIp()).get(0).getSn());
        // The search matches the partial name "Bo" within type 2 only.
        assertEquals("Box", dao.getDevicesByNameAndType("Bo", 2).get(0).getDeviceName());

        readDoor.setPwd("new");
        readDoor.setLevel(3);
        assertTrue(dao.updateDevice(readDoor));
        // The door is read back through a fresh query, so the asserts check stored values rather
        // than the in-memory object.
        readDoor = (DeviceExtended) dao.getDevicesByType(1).get(0);
        assertEquals("new", readDoor.getPwd());
        assertEquals(3, readDoor.getLevel());

        // Deleting a device also removes its channels, and for a door its door-detail row.
        assertTrue(dao.deleteDevice(nvr));
        assertNull(dao.getDeviceById(nvr));
        assertTrue(ChannelDao.getInstance().getChannels(nvr).isEmpty());
        assertTrue(dao.deleteDevice(doorId));
        assertNull(DoorDetailDao.getInstance().findByDeviceId(doorId));
        // Only the alarm box is left.
        assertEquals(1, dao.getDeviceCount());
    }

    @Test
    public void duplicateAndNameChecks() {
        add(fill(new Device(), 0, "Cam1", "10.1.1.2", "x"));
        // A match on either the name or the ip is enough.
        assertTrue(dao.existsByNameOrIp("other", "10.1.1.2"));
        assertFalse(dao.existsByNameOrIp("other", "10.1.1.9"));
        assertTrue(dao.existsByNameIpPortType("other", "10.1.1.2", "37777", 0));
        // Name, ip and port all match, but the type differs, so the check is false.
        assertFalse(dao.existsByNameIpPortType("Cam1", "10.1.1.2", "37777", 1));
        assertTrue(dao.existsByNameAndType("Cam1", 0));
        assertFalse(dao.existsByIpPortType("10.1.1.2", "80", 0));
        // "Cam1" exists in type 0, so the next free name there is "Cam2"; type 2 has no such name,
        // so it gets "Cam1".
        assertEquals("Cam2", dao.generateUniqueName("Cam", 0));
        assertEquals("Cam1", dao.generateUniqueName("Cam", 2));
    }
}
