package com.mm.android.direct.cctv.push;

/**
 * An alarm type the message list can be filtered by: its shown name and its type key.
 */
public class AlarmTypeItem {

    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
