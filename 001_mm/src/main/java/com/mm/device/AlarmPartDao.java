/*
 * Stores alarm parts in the alarmpart table, one row per part identified by box serial and part
 * serial, through one lazily created shared instance. Every data method takes the DeviceDatabase
 * lock; because Java monitors are reentrant, updateParts can call getPartMapByBox,
 * deletePartsByBox, insertPart and hasPart while already holding it. Row-mapping reads fill new
 * AlarmPart objects from the same ten columns and close the cursor on every path; an Exception is
 * logged and the partial result returned, while other throwables close the cursor and propagate.
 * updateParts replaces a box's whole part set but carries over stored name, index and state.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmPartDao {
    private static AlarmPartDao instance;

    /**
     * Synchronized on the class so concurrent first calls still create only one instance.
     */
    public static synchronized AlarmPartDao getInstance() {
        if (instance == null) {
            instance = new AlarmPartDao();
        }
        return instance;
    }

    // Returns an empty part when no row matches.
    public AlarmPart getPart(String boxSn, int port) {
        Cursor cursor = null;
        AlarmPart part = new AlarmPart();
        synchronized (DeviceDatabase.getInstance()) {
            try {
                // The port is bound as text, port 3 becoming "3"; the box serial and port columns
                // are named by AlarmPart's constants.
                cursor = DeviceDatabase.getInstance().getDatabase().query("alarmpart", null, AlarmPart.BOX_SN + "=? and " + AlarmPart.PORT + "=?", new String[]{boxSn, port + ""}, null, null, null);
                while (cursor.moveToNext()) {
                    part.setBoxSn(cursor.getString(cursor.getColumnIndex(AlarmPart.BOX_SN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.NAME)));
                    // The enabled flag is stored as an integer and any nonzero value reads as
                    // true; insertPart and updatePart write 1 or 0.
                    part.setEnabled(cursor.getInt(cursor.getColumnIndex(AlarmPart.ENABLED)) != 0);
                    part.setPort(cursor.getInt(cursor.getColumnIndex(AlarmPart.PORT)));
                    part.setSn(cursor.getString(cursor.getColumnIndex(AlarmPart.SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.PART_TYPE)));
                    part.setState(cursor.getInt(cursor.getColumnIndex(AlarmPart.STATE)));
                    part.setData(cursor.getString(cursor.getColumnIndex(AlarmPart.DATA)));
                    part.setIndex(cursor.getInt(cursor.getColumnIndex(AlarmPart.INDEX)));
                }
                // part is returned whether or not a row matched, so the result is never null.
                // When several rows match, the values of the last one remain.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return part;
    }

    /**
     * Returns every part of one box in query order: an empty list when the box has none or the
     * query throws, and a partly filled list if mapping fails midway.
     */
    public List<AlarmPart> getPartsByBox(String boxSn) {
        Cursor cursor = null;
        synchronized (DeviceDatabase.getInstance()) {
            List<AlarmPart> list = new ArrayList<>();
            try {
                // String.valueOf on a null serial yields the text "null", so a null boxSn matches
                // only rows stored with that literal text.
                cursor = DeviceDatabase.getInstance().getDatabase().query("alarmpart", null, "alarmboxsn =?", new String[]{String.valueOf(boxSn)}, null, null, null);
                while (cursor.moveToNext()) {
                    AlarmPart part = new AlarmPart();
                    part.setBoxSn(cursor.getString(cursor.getColumnIndex(AlarmPart.BOX_SN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.NAME)));
                    part.setEnabled(cursor.getInt(cursor.getColumnIndex(AlarmPart.ENABLED)) != 0);
                    part.setPort(cursor.getInt(cursor.getColumnIndex(AlarmPart.PORT)));
                    part.setSn(cursor.getString(cursor.getColumnIndex(AlarmPart.SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.PART_TYPE)));
                    part.setState(cursor.getInt(cursor.getColumnIndex(AlarmPart.STATE)));
                    part.setData(cursor.getString(cursor.getColumnIndex(AlarmPart.DATA)));
                    part.setIndex(cursor.getInt(cursor.getColumnIndex(AlarmPart.INDEX)));
                    list.add(part);
                }
                if (cursor == null) {
                    return list;
                }
                cursor.close();
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor == null) {
                    return list;
                }
                cursor.close();
                return list;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Adds the part only when hasPart finds no row with the same serial in the same box, so a
     * repeated call does nothing; the id is not written.
     */
    public void insertPart(AlarmPart part) {
        if (!hasPart(part.getSn(), part.getBoxSn())) {
            synchronized (DeviceDatabase.getInstance()) {
                ContentValues cv = new ContentValues();
                cv.put(AlarmPart.BOX_SN, part.getBoxSn());
                cv.put(AlarmPart.PORT, part.getPort());
                cv.put(AlarmPart.ENABLED, part.isEnabled() ? 1 : 0);
                cv.put(AlarmPart.NAME, part.getName());
                cv.put(AlarmPart.SN, part.getSn());
                cv.put(AlarmPart.PART_TYPE, part.getPartType());
                cv.put(AlarmPart.STATE, part.getState());
                cv.put(AlarmPart.DATA, part.getData());
                cv.put(AlarmPart.INDEX, part.getIndex());
                DeviceDatabase.getInstance().getDatabase().insert("alarmpart", "", cv);
            }
        }
    }

    // Replaces the box's parts, keeping index, state and name of parts already stored.
    public void updateParts(List<AlarmPart> parts) {
        // Callers must pass parts of a single box, since the serial of the first element drives
        // both the snapshot and the delete. A null or empty list leaves stored parts untouched.
        synchronized (DeviceDatabase.getInstance()) {
            if (parts != null && parts.size() > 0) {
                // The snapshot is read before the delete so stored values survive it. Example:
                // stored part "A" named "Door" with index 2 and incoming "A" named "Sensor" is
                // reinserted as "Door" with index 2 and the stored state. Stored parts missing
                // from the list stay deleted.
                Map<String, AlarmPart> originPartMap = getPartMapByBox(parts.get(0).getBoxSn());
                deletePartsByBox(parts.get(0).getBoxSn());
                if (parts.size() > 0) {
                    for (AlarmPart alarmPart : parts) {
                        for (Map.Entry<String, AlarmPart> entry : originPartMap.entrySet()) {
                            // The incoming AlarmPart objects are changed in place, so the caller's
                            // list afterwards holds the carried-over values. When the box had
                            // stored parts, an incoming part with a null serial throws
                            // NullPointerException here.
                            if (alarmPart.getSn().equals(entry.getValue().getSn())) {
                                alarmPart.setIndex(entry.getValue().getIndex());
                                alarmPart.setState(entry.getValue().getState());
                                alarmPart.setName(entry.getValue().getName());
                            }
                        }
                        // After the delete, hasPart finds no earlier row, so each part is
                        // inserted; if the list holds one serial twice, only its first occurrence
                        // is kept.
                        insertPart(alarmPart);
                    }
                }
            }
        }
    }

    /**
     * Counts rows with this serial in this box; a count(*) query yields one row, so true means at
     * least one match.
     */
    public boolean hasPart(String sn, String boxSn) {
        synchronized (DeviceDatabase.getInstance()) {
            boolean exists = false;
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("alarmpart", new String[]{"count(*)"}, "sn = ? AND alarmboxsn = ?", new String[]{sn, boxSn}, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    exists = true;
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return exists;
        }
    }

    // Skips parts of type 5, 3, 7 and 13.
    public List<AlarmPart> getActivePartsByBox(String boxSn) {
        Cursor cursor = null;
        synchronized (DeviceDatabase.getInstance()) {
            List<AlarmPart> list = new ArrayList<>();
            AlarmPart part;
            try {
                // Part types are bound as strings. Rows whose partType is NULL are excluded too,
                // since a comparison with NULL is never true in SQL.
                cursor = DeviceDatabase.getInstance().getDatabase().query("alarmpart", null, "alarmboxsn =? and partType <>? and partType <>? and partType <>? and partType <>?", new String[]{String.valueOf(boxSn), String.valueOf(5), String.valueOf(3), String.valueOf(7), String.valueOf(13)}, null, null, null);
                while (cursor.moveToNext()) {
                    part = new AlarmPart();
                    part.setBoxSn(cursor.getString(cursor.getColumnIndex(AlarmPart.BOX_SN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.NAME)));
                    part.setEnabled(cursor.getInt(cursor.getColumnIndex(AlarmPart.ENABLED)) != 0);
                    part.setPort(cursor.getInt(cursor.getColumnIndex(AlarmPart.PORT)));
                    part.setSn(cursor.getString(cursor.getColumnIndex(AlarmPart.SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.PART_TYPE)));
                    part.setState(cursor.getInt(cursor.getColumnIndex(AlarmPart.STATE)));
                    part.setData(cursor.getString(cursor.getColumnIndex(AlarmPart.DATA)));
                    part.setIndex(cursor.getInt(cursor.getColumnIndex(AlarmPart.INDEX)));
                    list.add(part);
                }
                if (cursor == null) {
                    return list;
                }
                cursor.close();
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor == null) {
                    return list;
                }
                cursor.close();
                return list;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Rewrites every stored column except sn and id of the row matching the part's box serial and
     * sn. Because the box serial is both written and matched, a part cannot move to another box
     * here, and nothing is inserted when no row matches.
     */
    public void updatePart(AlarmPart part) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues cv = new ContentValues();
            cv.put(AlarmPart.BOX_SN, part.getBoxSn());
            cv.put(AlarmPart.PORT, part.getPort());
            cv.put(AlarmPart.ENABLED, part.isEnabled() ? 1 : 0);
            cv.put(AlarmPart.NAME, part.getName());
            cv.put(AlarmPart.PART_TYPE, part.getPartType());
            cv.put(AlarmPart.STATE, part.getState());
            cv.put(AlarmPart.DATA, part.getData());
            cv.put(AlarmPart.INDEX, part.getIndex());
            DeviceDatabase.getInstance().getDatabase().update("alarmpart", cv, "alarmboxsn=? and sn=?", new String[]{part.getBoxSn(), part.getSn()});
        }
    }

    /**
     * Removes the part with this serial from this box only; parts with the same serial in other
     * boxes stay.
     */
    public void deletePart(String sn, String boxSn) {
        synchronized (DeviceDatabase.getInstance()) {
            DeviceDatabase.getInstance().getDatabase().delete("alarmpart", "sn=? AND alarmboxsn= ?", new String[]{sn, boxSn});
        }
    }

    /**
     * Looks the serial up across all boxes: null when no row matches, and when several boxes hold
     * it, the last row read wins.
     */
    public AlarmPart getPartBySn(String sn) {
        Cursor cursor = null;
        synchronized (DeviceDatabase.getInstance()) {
            AlarmPart part = null;
            try {
                cursor = DeviceDatabase.getInstance().getDatabase().query("alarmpart", null, "sn =?", new String[]{String.valueOf(sn)}, null, null, null);
                while (cursor.moveToNext()) {
                    part = new AlarmPart();
                    part.setBoxSn(cursor.getString(cursor.getColumnIndex(AlarmPart.BOX_SN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.NAME)));
                    part.setEnabled(cursor.getInt(cursor.getColumnIndex(AlarmPart.ENABLED)) != 0);
                    part.setPort(cursor.getInt(cursor.getColumnIndex(AlarmPart.PORT)));
                    part.setSn(cursor.getString(cursor.getColumnIndex(AlarmPart.SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.PART_TYPE)));
                    part.setState(cursor.getInt(cursor.getColumnIndex(AlarmPart.STATE)));
                    part.setData(cursor.getString(cursor.getColumnIndex(AlarmPart.DATA)));
                    part.setIndex(cursor.getInt(cursor.getColumnIndex(AlarmPart.INDEX)));
                }
                if (cursor != null) {
                    cursor.close();
                    return part;
                }
                return part;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                    return part;
                }
                return part;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Keys each part of the box by its serial; if one serial appears twice in the box, the later
     * row replaces the earlier one in the map. updateParts takes its carried-over values from this
     * map.
     */
    public Map<String, AlarmPart> getPartMapByBox(String boxSn) {
        Cursor cursor = null;
        synchronized (DeviceDatabase.getInstance()) {
            Map<String, AlarmPart> map = new HashMap<>();
            try {
                cursor = DeviceDatabase.getInstance().getDatabase().query("alarmpart", null, "alarmboxsn =?", new String[]{String.valueOf(boxSn)}, null, null, null);
                while (cursor.moveToNext()) {
                    AlarmPart part = new AlarmPart();
                    part.setBoxSn(cursor.getString(cursor.getColumnIndex(AlarmPart.BOX_SN)));
                    part.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.ID)));
                    part.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.NAME)));
                    part.setEnabled(cursor.getInt(cursor.getColumnIndex(AlarmPart.ENABLED)) != 0);
                    part.setPort(cursor.getInt(cursor.getColumnIndex(AlarmPart.PORT)));
                    part.setSn(cursor.getString(cursor.getColumnIndex(AlarmPart.SN)));
                    part.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.PART_TYPE)));
                    part.setState(cursor.getInt(cursor.getColumnIndex(AlarmPart.STATE)));
                    part.setData(cursor.getString(cursor.getColumnIndex(AlarmPart.DATA)));
                    part.setIndex(cursor.getInt(cursor.getColumnIndex(AlarmPart.INDEX)));
                    map.put(part.getSn(), part);
                }
                if (cursor == null) {
                    return map;
                }
                cursor.close();
                return map;
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor == null) {
                    return map;
                }
                cursor.close();
                return map;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Removes every part of the box; updateParts calls it between taking its snapshot and
     * reinserting.
     */
    public void deletePartsByBox(String boxSn) {
        synchronized (DeviceDatabase.getInstance()) {
            DeviceDatabase.getInstance().getDatabase().delete("alarmpart", "alarmboxsn=?", new String[]{boxSn});
        }
    }
}
